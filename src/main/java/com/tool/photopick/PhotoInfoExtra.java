package com.tool.photopick;

import java.io.Serializable;

/**
 * A photo folder of the picker: its name, how many photos it holds and its cover.
 */
public class PhotoInfoExtra implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String mFolderName;
    private final int mCount;
    private final PhotoInfo mPhotoInfo;

    public PhotoInfoExtra(String folderName, int count, PhotoInfo cover) {
        mFolderName = folderName;
        mCount = count;
        mPhotoInfo = cover;
    }

    public String getmFolderName() {
        return mFolderName;
    }

    public int getmCount() {
        return mCount;
    }

    public PhotoInfo getmPhotoInfo() {
        return mPhotoInfo;
    }

    /**
     * One photo. A local photo's path is a "file://" uri (createLocalFile), which Picasso loads
     * and getLocalFile turns back into the file path for an upload; any other path is kept as
     * given. Two photos with the same path are equal.
     */
    public static class PhotoInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private static final String FILE = "file://";
        private final String mPath;

        private PhotoInfo(String path) {
            mPath = path;
        }

        public static PhotoInfo newInstance(String path) {
            return new PhotoInfo(path);
        }

        public static PhotoInfo newLocalInstance(String path) {
            return new PhotoInfo(createLocalFile(path));
        }

        /** The size is not kept: nothing reads it. */
        public static PhotoInfo newLocalInstance(String path, int width, int height) {
            return newLocalInstance(path);
        }

        public static String createLocalFile(String path) {
            return FILE + path;
        }

        public static String getLocalFile(String uri) {
            return uri.startsWith(FILE) ? uri.substring(FILE.length()) : uri;
        }

        public String getmPath() {
            return mPath;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PhotoInfo && mPath.equals(((PhotoInfo) o).mPath);
        }

        @Override
        public int hashCode() {
            return mPath.hashCode();
        }
    }
}
