package fileload;

import resource.SimpleLoadedResource;

import java.io.File;

/**
 * Holds the given File as its data and adds nothing of its own.
 */
public class FileDataFetcher extends SimpleLoadedResource<File> {
    public FileDataFetcher(File data) {
        super(data);
    }
}
