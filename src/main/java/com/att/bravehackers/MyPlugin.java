/*
 * Cordova plugin that gives the web layer two actions, "getchannel" and "setchannel". execute
 * dispatches on the action name and returns false for any other name, which tells Cordova the
 * action is unknown. Each handler creates a Channel and reports its result through the callback
 * context.
 */
package com.att.bravehackers;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("getchannel")) {        
            getchannel(callbackContext);
            return true;
        } else if(action.equals("setchannel")) {
            // getString(0) throws JSONException when no first argument is given, and execute
            // passes that up to Cordova.
            String channelNumber = args.getString(0);
            setchannel(channelNumber, callbackContext);
            return true;
        }
        return false;  
    }

    private void getchannel(CallbackContext callbackContext) {
        Channel channel = new Channel();
        String result = channel.getChannel();
        try {
            // A non-empty result is sent as an object such as {"channel": value}; a null or empty
            // result becomes an error.
            if (result != null && result.length() > 0) {
                JSONObject response = new JSONObject();
                response.put("channel",result);
                callbackContext.success(response);
            } else {
                callbackContext.error("Expected one non-empty string argument.");
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }
    
    private void setchannel(String channelNumber, CallbackContext callbackContext) {
        Channel channel = new Channel();
        boolean result = channel.setChannel(channelNumber);
        if(result) {
            callbackContext.success();
        } else {
            // A false result covers no engaged box, a non-digit character and a library error; all
            // three give this same message.
            callbackContext.error("Problem setting channel to: " + channelNumber);
        }
    }
}
