/*
 * Collects URL, headers, form parameters, file parts, a text body and a single file, then
 * buildParams turns them into one POST body on the inherited request builder. Setters return this
 * so calls chain; content(String) and file() empty the parameter map and file-part list, while
 * content(String, String) and addFile keep them. buildParams chooses in order: a multipart form
 * when parameters or file parts exist, a two-part multipart of text plus file, a bare text body,
 * or a bare file body. When none of these is present, nothing is posted.
 */
package com.tool.okhttp.request.builder;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 可添加多个参数和多个文件
 */
public class PostRequestBuilder extends RequestBuilder {
    /**
     * Besides the raw form, these are the fallback types: MEDIA_TYPE_PLAIN when a text body has
     * no type, and MEDIA_TYPE_STREAM when a file has no type.
     */
    public static final String MEDIA_TYPE_PLAIN = "text/plain;charset=utf-8";
    public static final String JSON = "application/json; charset=utf-8";
    public static final String MEDIA_TYPE_STREAM = "application/octet-stream";
    /**
     * Parts are built right away by addFile, each already carrying its form name and file name;
     * clearPart empties this list.
     */
    protected List<MultipartBody.Part> fileParts = new ArrayList<>();//多个文件
    private String content;
    private String contentMediaType;//正文类型
    private File file;
    private String fileMediaType;

    @Override
    public PostRequestBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public PostRequestBuilder tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    public PostRequestBuilder heads(Map<String, String> heads) {
        super.heads(heads);
        return this;
    }

    @Override
    public PostRequestBuilder addHead(String key, String val) {
        super.addHead(key, val);
        return this;
    }

    @Override
    public PostRequestBuilder params(Map<String, String> params) {
        super.params(params);
        return this;
    }

    @Override
    public PostRequestBuilder addParam(String key, String val) {
        super.addParam(key, val);
        return this;
    }

    /**
     * 添加正文，清除已添加的参数和文件
     */
    public PostRequestBuilder content(String content) {
        // Only the parameters and file parts are cleared. A media type from an earlier
        // two-argument call and a file from file() stay set, so with a file the body becomes text
        // plus file.
        clearPart();
        this.content = content;
        return this;
    }

    /**
     * 添加指定类型的正文，保留已添加的参数和文件
     */
    public PostRequestBuilder content(String content, String mediaType) {
        // When parameters or file parts exist at build time, the form is sent and this text is
        // not.
        this.content = content;
        this.contentMediaType = mediaType;
        return this;
    }

    /**
     * 添加表单文件，MediaType由调用者指定
     */
    public PostRequestBuilder addFile(String name, File file, String mediaType) {
        // A null file is skipped, so the call still chains.
        if (file != null) {
            fileParts.add(MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(MediaType.parse(mediaType), file)));
        }
        return this;
    }

    /**
     * 设置单个文件，清除已添加的参数和表单文件，MediaType由调用者指定
     */
    public PostRequestBuilder file(File file, String mediaType) {
        // Any text from content() is kept; if both are set and no parameters are added later,
        // buildParams sends them as two parts.
        clearPart();
        this.file = file;
        this.fileMediaType = mediaType;
        return this;
    }

    private void clearPart() {
        fileParts.clear();
        params.clear();
    }

    protected void buildParams() {
        MultipartBody.Builder builder = null;

        if (params != null && !params.isEmpty()) {// 多个参数,可能有文件
            builder = new MultipartBody.Builder();

            Set<Map.Entry<String, String>> entrys = params.entrySet();
            for (Map.Entry<String, String> entry : entrys) {// 添加参数到表单
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        // 添加表单文件
        if (!fileParts.isEmpty()) {
            if (builder == null) {
                builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
            }
            for (MultipartBody.Part filePart : fileParts) {
                builder.addPart(filePart);
            }
        }

        // Without a type, the text and the file take their defaults, whether sent together or alone.
        // Only null falls back to MEDIA_TYPE_STREAM, whereas the content type falls back on
        // empty as well.
        if (TextUtils.isEmpty(contentMediaType)) {
            // The default is written back into the field, so it stays for later builds of this
            // builder.
            contentMediaType = MEDIA_TYPE_PLAIN;
        }
        if (fileMediaType == null) {
            fileMediaType = MEDIA_TYPE_STREAM;
        }

        // 有正文字符串,并且有文件
        if (builder == null && file != null && !TextUtils.isEmpty(content)) {
            builder = new MultipartBody.Builder();
            builder.addPart(RequestBody.create(MediaType.parse(contentMediaType), content));
            builder.addPart(RequestBody.create(MediaType.parse(fileMediaType), file));
        }

        // 有表单，设置表单类型
        if (builder != null) {
            // Every multipart path ends here, so the FORM type is also set on the builder created
            // from parameters alone.
            builder.setType(MultipartBody.FORM);
            this.builder.post(builder.build());
        } else if (!TextUtils.isEmpty(content)) {// 有正文字符串,添加字符串
            this.builder.post(RequestBody.create(MediaType.parse(contentMediaType), content));
        } else {// 只有单个文件,添加文件
            if (file != null)
                this.builder.post(RequestBody.create(MediaType.parse(fileMediaType), file));
        }
    }


}
