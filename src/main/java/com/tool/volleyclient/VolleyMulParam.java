/*
 * Ordered list of multipart parts that HelperRequest.getBody writes in list order. Text parts
 * carry a value; file parts carry a filename, a content type and a path.
 */
package com.tool.volleyclient;

import java.util.ArrayList;

/**
 * multipart/form-data 的各个部分
 */
public class VolleyMulParam extends ArrayList<VolleyMulParam.MulParam> {

    public abstract static class MulParam {
        final String name;

        MulParam(String name) {
            this.name = name;
        }
    }

    public static class MulStringParam extends MulParam {
        final String value;

        public MulStringParam(String name, String value) {
            super(name);
            this.value = value;
        }
    }

    public static class MulFileParam extends MulParam {
        /**
         * filePath is opened only when the body is built, so the file must exist until then.
         */
        final String fileName, filePath, mimeType;

        public MulFileParam(String name, String fileName, String filePath, String mimeType) {
            super(name);
            this.fileName = fileName;
            this.filePath = filePath;
            this.mimeType = mimeType;
        }
    }
}
