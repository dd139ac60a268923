/*
 * Sends one HTTP request through HttpURLConnection and gathers the status code, body bytes and
 * elapsed time into an HttpResponse. sendRequest configures the connection, using POST for the
 * multipart and form type codes and GET for any other value. It serializes the data map in
 * ascending key order via StringSorter into an in-memory body, uploads it after connect, then
 * reads the whole response, unwrapping gzip when requested and reported by the server. I/O
 * failures are printed and usually end the call early, returning the response with only the fields
 * filled so far.
 */
package com.alibaba.analytics.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public final class HttpHelper {

    /**
     * Type codes for sendRequest; any other value sends a GET with no body.
     */
    public final static int SEND_TYPE_MULTIPART = 2;
    public final static int SEND_TYPE_POST = 3;

    static {
        // http连接复用
        System.setProperty("http.keepAlive", "true");
    }

    /**
     * 发送http请求
     *
     * @param type SEND_TYPE_MULTIPART：multipart上传; SEND_TYPE_POST：表单POST; 其他：GET
     * @param url 请求url
     * @param data 请求参数
     * @param isGzipCommpress 是否接受gzip压缩的响应
     * @return 响应结果
     */
    public static HttpResponse sendRequest(final int type, final String url, Map<String, Object> data,
                                           final boolean isGzipCommpress) {

        // Returned unchanged (statusCode -1, body null, costTime 0) when the URL is empty,
        // malformed or cannot be opened.
        HttpResponse response = new HttpResponse();
        if (TextUtils.isEmpty(url)) {
            return response;
        }

        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return response;
        }

        if (conn == null) {
            return response;
        }

        // Output must be enabled before connect so getOutputStream can be used later; only the two
        // body-carrying types need it.
        if (type == SEND_TYPE_MULTIPART || type == SEND_TYPE_POST) {
            conn.setDoOutput(true);
        }
        conn.setDoInput(true);
        try {
            if (type == SEND_TYPE_MULTIPART || type == SEND_TYPE_POST) {
                conn.setRequestMethod("POST");
            } else {
                conn.setRequestMethod("GET");
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            return response;
        }
        conn.setUseCaches(false);
        // Milliseconds: 10 s to establish the connection, 60 s for each blocking read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(60000);
        conn.setRequestProperty("Connection", "close");
        // Compression is only advertised when the caller asked for it; the read step checks the
        // same flag before unwrapping gzip.
        if (isGzipCommpress) {
            conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        }
        conn.setInstanceFollowRedirects(true);

        // Fixed multipart boundary: each part opens with --boundary and the body ends with
        // --boundary--.
        String boundary = "GJircTeP";
        // request body
        byte[] payloadBytes = null;
        // The body is built only for the POST types, and Content-Length is set for them even when
        // the map is null or empty, in which case it is 0.
        if (type == SEND_TYPE_MULTIPART || type == SEND_TYPE_POST) {
            if (type == SEND_TYPE_MULTIPART) {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
            } else if (type == SEND_TYPE_POST) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            if (data != null && data.size() > 0) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                Set<String> key = data.keySet();
                String[] keys = new String[key.size()];
                key.toArray(keys);
                // Keys are sorted ascending so parts and parameters come out in key order; sort
                // returns null only for an empty array, which the size check above rules out.
                StringSorter stringSorter = StringSorter.getInstance();
                String[] sortedKeys = stringSorter.sort(keys, true);

                // The key serves as both part name and filename for multipart, or as the parameter
                // name for form posts.
                for (String fileName : sortedKeys) {
                    if (type == SEND_TYPE_MULTIPART) {
                        // Multipart values must be byte arrays, and a null value skips the part.
                        // Example: {"b": bytesB, "a": bytesA} yields part a, part b, then the
                        // closing boundary.
                        byte[] bytes = (byte[]) data.get(fileName);
                        if (bytes == null) {
                            continue;
                        }
                        try {
                            body.write(String.format("--"+boundary+"\r\nContent-Disposition: form-data; "
                                            + "name=\"%s\"; filename=\"%s\"\r\nContent-Type: application/octet-stream " +
                                            "\r\n\r\n",
                                    fileName, fileName).getBytes());
                            body.write(bytes);
                            body.write("\r\n".getBytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (type == SEND_TYPE_POST) {
                        // Form values must be Strings and are written as given, key=value, so a
                        // null value appears as the text null. Example: {"b":"2","a":"1"} becomes
                        // a=1&b=2.
                        String value = (String)data.get(fileName);
                        // A non-empty body means a pair has already been written, so the &
                        // separator goes only between pairs.
                        if (body.size() > 0) {
                            try {
                                body.write(("&" + fileName +"="+ value).getBytes());
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            //首个参数前不加&
                            try {
                                body.write((fileName + "=" + value).getBytes());
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
                // The closing delimiter is written even if every value was null, leaving a body of
                // just the terminator.
                if (type == SEND_TYPE_MULTIPART) {
                    try {
                        body.write(("--"+boundary+"--\r\n").getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                payloadBytes = body.toByteArray();
            }
            int length = 0;
            if (payloadBytes != null) {
                length = payloadBytes.length;
            }
            // Length of the buffered body, or 0 when none was built.
            conn.setRequestProperty("Content-Length",  String.valueOf(length));
        }

        // costTime spans connect, upload and waiting for the status line, but not reading the
        // body.
        long startTimeMills = System.currentTimeMillis();
        int statusCode = -1;
        DataOutputStream payloadOutputStream = null;
        try {
            conn.connect();
            // The body is written only when one was built and it is non-empty.
            if ((type == SEND_TYPE_MULTIPART || type == SEND_TYPE_POST)
                    && payloadBytes != null
                    && payloadBytes.length > 0) {
                payloadOutputStream = new DataOutputStream(conn.getOutputStream());
                payloadOutputStream.write(payloadBytes);
                payloadOutputStream.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failed connect or upload returns with only costTime set; statusCode stays -1.
            response.costTime = (System.currentTimeMillis() - startTimeMills);
            return response;
        } finally {
            // The finally block closes the output stream on both the success and failure paths.
            if (payloadOutputStream != null) {
                try {
                    payloadOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // A failure here is only printed, and the body is still read with statusCode left at
            // -1.
            statusCode = conn.getResponseCode();
            response.statusCode = statusCode;
        } catch (IOException e) {
            e.printStackTrace();
        }
        response.costTime = (System.currentTimeMillis() - startTimeMills);

        // response body
        InputStream inputStream = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            // Gzip is unwrapped only when the caller asked for it and the server reported gzip in
            // Content-Encoding; otherwise the bytes are copied as received.
            if (isGzipCommpress
                    && "gzip".equals(conn.getContentEncoding())) {
                inputStream = new GZIPInputStream(conn.getInputStream());
            } else {
                inputStream = new DataInputStream(conn.getInputStream());
            }

            // Copies the stream in 2048-byte chunks until read returns -1.
            byte[] buffer = new byte[2048];
            int n = 0;
            while ((n = inputStream.read(buffer, 0, 2048)) != -1) {
                output.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // HttpURLConnection throws from getInputStream for error statuses, so such responses
            // return with statusCode and costTime but no body, and any partially read bytes are
            // dropped.
            e.printStackTrace();
            return response;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty response leaves body null rather than an empty array.
        if (output.size() > 0) {
            response.body = output.toByteArray();
        }

        return response;
    }

    /**
     * Result holder where -1 status and null body mark stages that did not complete.
     */
    public static class HttpResponse {
        public int statusCode = -1;
        public byte[] body = null;
        public long costTime = 0;
    }
}
