package com.evrabex.wiseconnect.beacon;

import android.text.TextUtils;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * This class contains information about Eddystone Beacon with URL.
 * <br>A known prefix is stripped in {@link #setUrl(String)} and the first known suffix
 * found is replaced by its index as a single byte.
 *
 */


public class WiSeEddystoneUrlBeacon extends WiSeEddystoneBeacon {
    String url;
    byte[] encodedUrl;
    /**
     * Keys run from 0 to 13 with no gaps, since encode looks them up by loop index. Slash forms
     * come first, so ".com/" wins over ".com".
     */
    private static final Map<Integer,String> suffixes=new HashMap<>();

    static{
        suffixes.clear();
        suffixes.put(0, ".com/");
        suffixes.put(1, ".org/");
        suffixes.put(2, ".edu/");
        suffixes.put(3, ".net/");
        suffixes.put(4, ".info/");
        suffixes.put(5, ".biz/");
        suffixes.put(6, ".gov/");
        suffixes.put(7, ".com");
        suffixes.put(8, ".org");
        suffixes.put(9, ".edu");
        suffixes.put(10, ".net");
        suffixes.put(11, ".info");
        suffixes.put(12, ".biz");
        suffixes.put(13, ".gov");
    }

    private static final Map<Integer,String> prefixes;
    static{
        prefixes=new HashMap<>();
        prefixes.clear();
        prefixes.put(0, "http://www.");
        prefixes.put(1,"https://www.");
        prefixes.put(2,"http://");
        prefixes.put(3,"https://");
    }

    int prefixIndex;
    private void updateEncodedUrl(){
        // A null url makes encode throw NullPointerException, because stripPrefix returns null
        // unchanged.
        this.encodedUrl=encode(stripPrefix(getUrl()));
    }

    /**
     * Sets the URL and updates the encoded URL.
     * @param url
     */
    public void setUrl(String url){
        this.url=url;
        updateEncodedUrl();
    }


    /**
     * Removes the first known prefix found in the input and stores its index.
     * <br>Returns the input unchanged if it is empty or holds no known prefix.
     *
     * @param input
     * @return
     */
    public String stripPrefix(String input) {

        prefixIndex=-1;

        if(TextUtils.isEmpty(input)){
            return input;
        }

        String temp = input;
        for(int i=0;i<prefixes.size();i++){
            String prefix=prefixes.get(i);
            // Uses contains, not startsWith, but always removes prefix-length characters from the
            // start of the input.
            if (input.contains(prefix)) {
                temp = input.substring(prefix.length());
                prefixIndex=i;
                break;
            }
        }
        return temp;
    }
    /**
     * Encodes the input into a byte array, replacing the first known suffix found
     * by its index as a single byte.
     * @param input
     * @return
     */
    public byte[] encode(String input) {

        for(int i=0;i<suffixes.size();i++){
            String suffix=suffixes.get(i);
            if (input.contains(suffix)) {

                // Only the part after the first suffix is kept. For "a.com/b.com/c" the split
                // gives three parts and "c.com/" is dropped.
                String[] tempParts = input.split(Pattern.quote(suffix));
                if (tempParts.length > 1) {

                    byte[] urlStart = tempParts[0].getBytes();
                    byte[] urlEnd = tempParts[1].getBytes();
                    byte[] encodedUrl = new byte[urlStart.length + 1 + urlEnd.length];

                    int j = 0;
                    for (byte bx : urlStart) {
                        encodedUrl[j++] = bx;
                    }

                    // The suffix index is stored as one byte. For example, "goo.gl.com/x" becomes
                    // "goo.gl", then byte 0, then "x".
                    encodedUrl[j++] = (byte) i;
                    for (byte bx : urlEnd) {
                        encodedUrl[j++] = bx;
                    }

                    return encodedUrl;
                } else if (tempParts.length == 1) {
                    byte[] urlStart = tempParts[0].getBytes();
                    byte[] encodedUrl = new byte[urlStart.length + 1];
                    int j = 0;
                    for (byte bx : urlStart) {
                        encodedUrl[j++] = bx;
                    }
                    encodedUrl[j++] = (byte) i;
                    return encodedUrl;
                }
                // Input consists of the suffix only: return its bytes unchanged
                byte[] urlBytes = input.getBytes();
                byte[] encodedUrl = new byte[urlBytes.length];
                int j = 0;
                for (byte bx : urlBytes) {
                    encodedUrl[j++] = bx;
                }
                return encodedUrl;
            }
        }
        // When no suffix is found, the input is returned as plain platform-default bytes.
        return input.getBytes();
    }

    /**
     * Encoded URL length plus 6, at most 23.
     */
    @Override
    public int getMaxAdvSize() {
        // Six bytes plus the encoded URL, capped at 23. For example, 10 bytes give 16 and 20 bytes
        // give 23.
        if(encodedUrl==null)
        {
            return 0;
        }
        if((encodedUrl.length+6)>23){
            return 23;
        }

        return (encodedUrl.length+6);
    }

    @Override
    public int getFlags() {
        /* Flag fixed as 0x10 for URL frames */
        return 0x10;
    }
    /**
     * Checks that a URL is set.
     */
    @Override
    public OperationResult validate()
    {
        OperationResult result=new OperationResult();

        String errorDescription="";

        if(TextUtils.isEmpty(getUrl())){
            errorDescription+="Invalid Eddystone URL";
        }

        if(TextUtils.isEmpty(errorDescription))
        {
            result.setCode(0);
            result.setMessage("Valid beacon");
        }
        else{
            result.setCode(3005);
            result.setMessage(errorDescription);
            Logger.error(logTag, errorDescription);
        }

        return result;
    }


    /**
     * The URL as it was set.
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * Returns the encoded URL, zero-padded to 17 bytes when it is shorter.
     * @return
     */
    public byte[] getEncodedUrl() {

        // A shorter URL is padded to 17 bytes with zeros; a longer one is returned as it is.
        if(encodedUrl!=null&&encodedUrl.length<17){

            byte[] data=new byte[17];

            for(int i=0;i<encodedUrl.length;i++){
                data[i]=encodedUrl[i];
            }
            return data;
        }

        return encodedUrl;
    }

    /**
     * Returns the index value of the prefix removed from the given URL.
     * Returns -1 if there was no prefix. Therefore this should be checked
     * before using it any further.
     * @return
     */
    public int getPrefixIndex() {
        return prefixIndex;
    }
}
