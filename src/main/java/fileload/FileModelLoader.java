package fileload;

import engine.LoadedResource;

import java.io.File;

import decode.DecodeOptions;
import decode.Decoder;

/**
 * Accepts every File and returns it wrapped as is. Width, height and options are ignored.
 */
public class FileModelLoader implements Decoder<File, File> {
    @Override
    public LoadedResource<File> decode(File file, int width, int height, DecodeOptions options) {
        return new FileDataFetcher(file);
    }

    @Override
    public boolean handles(File file, DecodeOptions options) {
        return true;
    }
}
