/*
 * Glide decoder that accepts every File and decodes it into a resource wrapping the same File,
 * ignoring the requested width, height and options.
 */
package fileload;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public class FileModelLoader implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(File file, int width, int height, Options options) {
        return new FileDataFetcher(file);
    }

    @Override
    public boolean handles(File file, Options options) {
        return true;
    }
}
