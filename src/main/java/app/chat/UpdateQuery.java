package app.chat;

import app.config.AppConfig;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class UpdateQuery
{

    private UpdateQuery() {}

    public static UpdateQuery getInstance()
    {
        return instance;
    }

    public String getUpdateUrl()
    {
        return updateUrl;
    }

    public boolean checkForUpdate()
    {
        updateUrl = null;
        return fetchVersionInfo();
    }

    // Tries the update address up to three times; failed attempts are retried
    private boolean fetchVersionInfo()
    {
        int retryCount = 0;
        while(true)
        {
            String url = AppConfig.updateUrl;
            if(++retryCount > 3)
            {
                return false;
            }
            HttpConnection connection = null;
            DataInputStream inputStream = null;
            try
            {
                (connection = (HttpConnection)Connector.open(url)).setRequestProperty("Accept", "*/*");
                connection.setRequestProperty("Connection", "close");
                connection.setRequestMethod("GET");
                int responseCode;
                if((responseCode = connection.getResponseCode()) != 200)
                {
                    continue;
                }
                connection.getType();
                String result = "";
                inputStream = connection.openDataInputStream();
                StringBuffer buffer = new StringBuffer();
                int b;
                for(int charCount = 0; (b = inputStream.read()) != -1 && charCount < 1000; charCount++)
                {
                    buffer.append((char)b);
                }

                if(buffer.length() > 0)
                {
                    result = buffer.toString();
                }
                boolean parseSuccess = parseVersionInfo(result);
                connection.close();
                if(updateUrl == null && !parseSuccess)
                {
                    continue;
                }
                return true;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if(inputStream != null)
                    {
                        inputStream.close();
                    }
                    if(connection != null)
                    {
                        connection.close();
                    }
                }
                catch(Exception e) { }
            }
        }
    }

    private static void clearBuffer(StringBuffer sb)
    {
        int i = 0;
        for(int len = sb.length(); i < len; i++)
        {
            sb.deleteCharAt(0);
        }

    }

    private boolean parseVersionInfo(String buffer)
    {
        boolean parsed = false;
        char ca[] = buffer.toCharArray();
        StringBuffer localBuffer = new StringBuffer();
        StringBuffer tagBuffer = new StringBuffer();
        int state = 0;
        int len = ca.length;
        for(int offset = 0; offset < len; offset++)
        {
            if(ca[offset] == '<')
            {
                if(offset + 1 < ca.length && ca[offset + 1] == '/')
                {
                    state = 0;
                    offset++;
                    char localArray[] = new char[localBuffer.length()];
                    localBuffer.getChars(0, localBuffer.length(), localArray, 0);
                    String tagName = new String(localArray);
                    char tagArray[] = new char[tagBuffer.length()];
                    tagBuffer.getChars(0, tagBuffer.length(), tagArray, 0);
                    String tagValue = new String(tagArray);
                    if(tagName.equals("new-version"))
                    {
                        parsed = true;
                    } else
                    if(tagName.equals("update-url"))
                    {
                        updateUrl = tagValue;
                    } else
                    if(!tagName.equals("desc"))
                    {
                        tagName.equals("desc-link");
                    }
                    if(tagName.equals("versioninfo"))
                    {
                        parsed = true;
                    }
                } else
                {
                    state = 1;
                }
                clearBuffer(localBuffer);
                clearBuffer(tagBuffer);
                continue;
            }
            if(ca[offset] == '>')
            {
                if(state == 1)
                {
                    state = 2;
                }
                continue;
            }
            if(state == 1)
            {
                localBuffer.append(ca[offset]);
                continue;
            }
            if(state == 2)
            {
                tagBuffer.append(ca[offset]);
            }
        }

        if(!parsed && buffer.indexOf("versioninfo") != -1)
        {
            parsed = true;
        }
        return parsed;
    }

    private String updateUrl;
    private static UpdateQuery instance = new UpdateQuery();

}
