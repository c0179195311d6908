/*
 * Tests of VolleyClient against a JDK HttpServer on a free localhost port. Its handler records the
 * raw query, Content-Type and body of each request and answers with the reply and status fields,
 * which each test sets before it sends. Recorder collects the listener calls, and await blocks
 * until a given call has arrived. The tests check how GET, POST and multipart requests are encoded
 * and which error code each kind of reply produces.
 */
package com.tool.volleyclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgStationMapEntity;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.testutil.AppTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Requests go out as the server expects them; replies reach the helpers as the error codes say. */
@RunWith(RobolectricTestRunner.class)
public class VolleyClientTest {
    private HttpServer server;
    private String url;
    /**
     * These are volatile because the handler writes and reads them on server threads while the
     * test thread reads and sets them.
     */
    private volatile String reply;
    private volatile int status;
    private volatile String query, contentType, body;

    /** Records what each listener call brought. */
    static class Recorder<T> implements VolleyDataListener<T> {
        /**
         * Each call is stored as {code, payload, tag}, with code 0 for data and the error code
         * otherwise.
         */
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void onDataChanged(T t, VolleyTag tag) {
            calls.add(new Object[]{0, t, tag});
        }

        @Override
        public void onErrorHappend(int code, String msg, VolleyTag tag) {
            calls.add(new Object[]{code, msg, tag});
        }

        Object[] await(int n) {
            AppTest.waitFor(() -> calls.size() >= n, 10000);
            // Waits up to 10 s for at least n calls, then returns the nth, counting from 1.
            return calls.get(n - 1);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts with status 200. The error test sets 500 and then puts it back.
        status = 200;
        // Port 0 lets the system choose a free port, which the url below reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/", ex -> {
            query = ex.getRequestURI().getRawQuery();
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // The whole body is read before replying, so body holds exactly what was sent.
            for (int b; (b = in.read()) != -1; )
                buf.write(b);
            body = buf.toString("UTF-8");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The declared length is the UTF-8 byte count, not the character count.
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        // The handler on / accepts any path, so /AppServer/x only shapes the URL the client sees.
        url = "http://localhost:" + server.getAddress().getPort() + "/AppServer/x";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private VolleyClient client() {
        // All tests share the one instance tied to the app context.
        return VolleyClient.getInstance(MyApp.getContext());
    }

    @Test
    public void getSendsEncodedQueryAndReadsUtf8Reply() throws Exception {
        reply = "{\"state\":0,\"reason\":\"成功\"}";
        Recorder<ResultEntity> rec = new Recorder<>();
        client().getRequest(url, Collections.singletonMap("city", "深圳 南山&1"), new ResultEntity.ResultEntityHelper(rec));
        Object[] call = rec.await(1);
        // The value mixes non-ASCII text, a space and an ampersand, and the decoded raw query
        // reproduces the pair unchanged.
        assertEquals("city=深圳 南山&1", URLDecoder.decode(query, "UTF-8"));
        assertEquals(0, call[0]);
        assertEquals("成功", ((ResultEntity) call[1]).getMsg());
    }

    @Test
    public void errorCodesAndTheirTexts() {
        Recorder<ResultEntity> rec = new Recorder<>();
        ResultEntity.ResultEntityHelper helper = new ResultEntity.ResultEntityHelper(rec);
        reply = "{\"state\":1,\"reason\":\"密码错误\"}";
        client().getRequest(url, helper);
        Object[] refused = rec.await(1);
        // state 1 becomes code 4, and the message is the server's reason. errorToStr returns that
        // reason for code 4.
        assertEquals(4, refused[0]);
        assertEquals("密码错误", VolleyClient.errorToStr(4, (String) refused[1]));

        reply = "<html>500</html>";
        client().getRequest(url, helper);
        // A 200 reply that is not JSON becomes code 1. errorToStr then gives its fixed text and
        // ignores the parser message.
        assertEquals(1, rec.await(2)[0]);
        assertEquals("数据解析错误", VolleyClient.errorToStr(1, "Value <html> of type java.lang.String"));

        status = 500;
        client().getRequest(url, helper);
        // An HTTP 500 becomes code 2, whose fixed text needs no message.
        assertEquals(2, rec.await(3)[0]);
        assertEquals("网络异常,请检查网络", VolleyClient.errorToStr(2, null));

        status = 200;
        reply = "{\"state\":0,\"rows\":[]}";
        Recorder<ChgStationMapEntity> stations = new Recorder<>();
        client().getRequest(url, new ChgStationMapEntity.StationListInitHelper(stations));
        Object[] none = stations.await(1);
        // A successful reply with an empty rows list becomes code 3 for the station helper.
        assertEquals(3, none[0]);
        assertEquals("没有数据", VolleyClient.errorToStr(3, null));
    }

    @Test
    public void postSendsAFormAndEachReplyCarriesItsOwnTag() throws Exception {
        reply = "{\"state\":0,\"reason\":\"ok\"}";
        Recorder<ResultEntity> rec = new Recorder<>();
        ResultEntity.ResultEntityHelper shared = new ResultEntity.ResultEntityHelper(rec);
        VolleyTag first = new VolleyTag("tag_add_like", null);
        client().postRequest(url, Collections.singletonMap("mContent", "好评 +1"), first, shared);
        // The tag given to postRequest comes back to the listener as the same object.
        assertSame(first, rec.await(1)[2]);
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        // The parameters travel in a form-encoded body with no query string. A trailing ampersand
        // is stripped before comparing.
        assertEquals("mContent=好评 +1", URLDecoder.decode(body, "UTF-8").replaceAll("&$", ""));
        assertNull(query);

        client().postRequest(url, null, shared);
        // A later post without a tag on the same helper gets null, so the tag is not carried over
        // from the first request.
        assertNull(rec.await(2)[2]);
    }

    @Test
    public void postFormSendsTextAndFileParts() throws Exception {
        reply = "{\"state\":0,\"msg\":\"ok\"}";
        File photo = File.createTempFile("head", ".jpg");
        FileWriter w = new FileWriter(photo);
        w.write("JPEGDATA");
        w.close();
        VolleyMulParam params = new VolleyMulParam();
        params.add(new VolleyMulParam.MulStringParam("nickName", "小明"));
        params.add(new VolleyMulParam.MulFileParam("img_help_phone", "head.jpg", photo.getPath(), "image/*"));
        Recorder<ResultEntity> rec = new Recorder<>();
        // This helper reads the state and msg keys, matching this reply's msg field.
        client().postFormRequest(url, params, new ResultEntity.ResultEntityHelper("state", "msg", rec), 15000, 1);
        assertEquals(0, rec.await(1)[0]);
        // The boundary is everything after boundary= in the Content-Type header, which is 9
        // characters in.
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        assertTrue(contentType.startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"nickName\"\r\n\r\n小明\r\n"));
        // The file part carries its filename and type headers, then the file's bytes and a CRLF.
        assertTrue(body.contains("name=\"img_help_phone\"; filename=\"head.jpg\"\r\nContent-Type: image/*\r\n\r\nJPEGDATA\r\n"));
        // The body ends with the closing boundary, which is the boundary followed by two dashes.
        assertTrue(body.endsWith("--" + boundary + "--\r\n"));
    }
}
