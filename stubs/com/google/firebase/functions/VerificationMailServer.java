/*
 * Stand-in for the app's mail server (not to be had here): the web app at Constants.WEBAPP_URL that
 * mails a 6-digit verification code to the recovery address, and the code store that the callable
 * "getVerificationCode" checks. It runs on this machine: a small HTTP server on 127.0.0.1 (any free
 * port; start() gives its address, to which WEBAPP_URL is pointed). A form POST with email (and
 * uid) makes a code, keeps it for that address and, instead of mailing it, writes it to the log
 * (tag VerificationMail).
 */
package com.google.firebase.functions;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class VerificationMailServer {
    public static final String TAG = "VerificationMail";
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> emails = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static ServerSocket server;

    /** Starts the server once; returns its address, e.g. http://127.0.0.1:40123/send. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
            Thread loop = new Thread(() -> {
                while (true) {
                    try (Socket socket = server.accept()) {
                        serve(socket);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            }, TAG);
            loop.setDaemon(true);
            loop.start();
        }
        return "http://127.0.0.1:" + server.getLocalPort() + "/send";
    }

    private static void serve(Socket socket) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        int length = 0;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        }
        char[] body = new char[length];
        for (int read = 0; read < length; ) read += Math.max(0, in.read(body, read, length - read));
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        String email = form.get("email");
        int status = email == null || email.isEmpty() ? 400 : 200;
        if (status == 200) {
            String code = String.format("%06d", random.nextInt(1000000));
            synchronized (VerificationMailServer.class) {
                codes.put(email, code);
                if (form.get("uid") != null) emails.put(form.get("uid"), email);
            }
            Log.i(TAG, "Verification code for " + email + ": " + code);
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Bad Request")
                + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.flush();
    }

    /** The check of "getVerificationCode": the code last made for the address (or the account's). */
    static synchronized boolean check(String email, String uid, String code) {
        if (email == null && uid != null) email = emails.get(uid);
        return email != null && code != null && code.equals(codes.get(email));
    }
}
