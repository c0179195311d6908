/*
 * Downloads a response body into a named file and can resume a partial transfer. onStart must run
 * first: it creates the directory, fixes the target and its .temp sibling, and records whether the
 * target already exists. parseResponse then writes the body into the temp file at the offset the
 * response implies, posts progress to the HttpUtils handler, and renames the temp file to the
 * target when the stream ends. A subclass can override isStop to halt the loop; onPause then
 * receives the kept temp file and null is returned.
 */
package com.tool.okhttp.callback;

import com.tool.okhttp.HttpUtils;
import com.tool.util.L;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @ClassName FileCallback
 * @Description 下载文件
 */
public class FileCallback implements Callback<File> {

    /**
     * Bytes in the temp file so far, counted from the range start on a 206 reply; total is the
     * full file size.
     */
    private long complete;
    private long total;
    private File dir;
    private String fileName;
    private File file;
    private File tempFile;
    private boolean exists;

    public FileCallback(File dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    @Override
    public void onStart(Call call, Request request) {
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }

        String tempFileName = fileName + ".temp";
        tempFile = new File(dir, tempFileName);

        file = new File(dir, fileName);

        if (file.exists() && file.isFile()) {
            exists = true;
        } else {
            exists = false;
        }
    }

    @Override
    public void onProgress(long complete, long total) {

    }

    @Override
    public void onSuccess(File file) {

    }

    @Override
    public void onFiled(Call call, Throwable throwable) {

    }

    /**
     * 文件暂停下载临时文件回调
     * */
    public void onPause(File tempFile) { }

    /**
     * Polled before each read and once after the loop; a subclass returns true to stop and keep
     * the temp file.
     */
    protected boolean isStop() {
        return false;
    }

    @Override
    public File parseResponse(Response response) throws IOException {
        // A target that already exists is returned as is, and the body is never read.
        if (exists) {
            return file;
        }
        int code = response.code();
        ResponseBody body = response.body();
        if (code == 206) {
            // For a Content-Range such as bytes 100-999/1000, range[1] is 100-999/1000, so
            // complete becomes 100 and total becomes 1000.
            String contentRange = response.header("Content-Range");
            String[] range = contentRange.split(" ");
            if (range.length > 1) {
                String start_end = range[1].split("/")[0];
                String totalSize = range[1].split("/")[1];

                String start = start_end.split("-")[0];
                complete = Long.parseLong(start);
                total = Long.parseLong(totalSize);
            }
        } else {
            // Full reply: total is the declared length, which OkHttp reports as -1 when it is
            // unknown.
            total = body.contentLength();
        }

        L.e("--complete--> "+complete+" --total--> "+total);

        System.out.print("");

        BufferedInputStream bis = null;
        RandomAccessFile raf = null;
        try {
            bis = new BufferedInputStream(body.byteStream());
            raf = new RandomAccessFile(tempFile, "rw");
            // Resumed bytes go after those already written; seeking to 100 makes the first write
            // land on the 101st byte.
            if (complete > 0) {
                raf.seek(complete);
            }

            byte[] bytes = new byte[1024];
            int len;
            while (!isStop() && (len = bis.read(bytes))!=-1) {
                raf.write(bytes, 0, len);
                complete += len;

                // One task is posted per chunk of up to 1024 bytes, and it reads the fields when
                // it runs, so it can report a later count than its own chunk.
                HttpUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(complete, total);
                    }
                });
            }
            if (isStop()) {
                HttpUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onPause(tempFile);
                    }
                });

                return null;
            }
            // Only a finished stream gets the target name, so a stopped run leaves the .temp file
            // for a later resume.
            tempFile.renameTo(file);
        } catch (IOException e) {
            throw e;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return file;
    }
}
