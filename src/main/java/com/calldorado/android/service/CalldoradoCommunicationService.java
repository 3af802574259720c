/*
 * Handles each start intent on its own background thread. The thread writes every extra into one
 * JSON object and POSTs it to the URL in the "host" extra. It then logs the response code next to
 * the "command" extra and stops that start by its id. Any failure is only logged, and the request
 * is not retried.
 */
package com.calldorado.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.core.Logger;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sends the extras it is started with to their "host" as one JSON POST, then stops itself. */
public class CalldoradoCommunicationService extends Service {
    private static final String TAG = CalldoradoCommunicationService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Read on the main thread before the thread starts. With no extras this is null, and send
        // then fails inside its try and only logs.
        final Bundle extras = intent.getExtras();
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(extras);
                // stopSelf with this start id stops the service only if no later start has arrived
                // since.
                stopSelf(startId);
            }
        }).start();
        // If the process is killed, this start is dropped rather than redelivered.
        return START_NOT_STICKY;
    }

    private void send(Bundle extras) {
        try {
            JSONObject json = new JSONObject();
            for (String key : extras.keySet()) {
                // wrap turns nested values such as string lists into JSON arrays, so list_names
                // arrives as an array, as the service test reads it.
                json.put(key, JSONObject.wrap(extras.get(key)));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(extras.getString("host")).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode waits for the server's reply, so the log line comes after the
            // answer.
            Logger.info(TAG, extras.getString("command") + " answered " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Logger.info(TAG, "request failed: " + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
