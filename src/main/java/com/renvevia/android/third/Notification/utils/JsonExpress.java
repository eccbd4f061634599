/*
 * Fetches a JSON document from a URL and copies three of its arrays into a map. getInfo opens the
 * connection with 20-second connect and read timeouts and reads the whole body line by line. It
 * then stores the loopTimes, loopContentList and fixedContentsList arrays under those same keys.
 * The most recently opened connection is kept in the public static connection field.
 */
package com.renvevia.android.third.Notification.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonExpress extends Thread {
    
    private static String TAG = "JsonExpress";
    public static URLConnection connection = null;
    
    public static HashMap<String, Object> getInfo(String path) {
        InputStream is = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        BufferedReader br;
        Log.i(TAG, path);
        try {
            URL url = new URL(path);
            connection = url.openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.connect();
            is = connection.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder(256);
            String readLine = null;
            // readLine drops the line breaks, so the lines are joined with nothing between them;
            // the JSON still parses because line breaks between tokens are only whitespace.
            while ((readLine = br.readLine()) != null) {
                sb.append(readLine);
            }
            JSONObject dataJson = new JSONObject(sb.toString());            
            // A missing key makes getJSONArray throw. Arrays stored before that point stay in the
            // map, so a failed fetch or parse returns a partial or empty map, never null.
            map.put("loopTimes", dataJson.getJSONArray("loopTimes"));
            map.put("loopContentList", dataJson.getJSONArray("loopContentList"));
            map.put("fixedContentsList", dataJson.getJSONArray("fixedContentsList"));
            Log.i(TAG, "loopTimes = "+ dataJson.getJSONArray("loopTimes").toString());
            Log.i(TAG, "loopContentList = "+ dataJson.getJSONArray("loopContentList").toString());
            Log.i(TAG, "fixedContentsList = "+ dataJson.getJSONArray("fixedContentsList").toString());            

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

}
