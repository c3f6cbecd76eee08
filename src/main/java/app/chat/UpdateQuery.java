/*
 * Singleton that asks a configured HTTP address whether an update exists. checkForUpdate clears
 * the stored update address, then fetchVersionInfo sends a GET, reads at most 1000 characters of
 * the body and passes them to parseVersionInfo. The parser scans simple tags, sets updateUrl from
 * an update-url element and reports whether version data was recognised. getUpdateUrl returns
 * whatever the last check stored, so it is null before any check or when no update-url was found.
 */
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
        // Clearing first keeps an address from an earlier check from surviving into this one.
        updateUrl = null;
        return fetchVersionInfo();
    }

    // Tries the update address up to three times; failed attempts are retried
    private boolean fetchVersionInfo()
    {
        int retryCount = 0;
        while(true)
        {
            // The address is read from AppConfig on every attempt. The counter is raised before
            // the test, so attempts 1 to 3 run and the fourth pass returns false.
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
                // A status other than 200 starts the next attempt, and the finally block still
                // closes the connection.
                if(connection.getResponseCode() != HttpConnection.HTTP_OK)
                {
                    continue;
                }
                connection.getType();
                String result = "";
                inputStream = connection.openDataInputStream();
                StringBuffer buffer = new StringBuffer();
                int b;
                // Each byte becomes one char with no charset decoding; reading stops at end of
                // stream or once 1000 characters are kept.
                for(int charCount = 0; (b = inputStream.read()) != -1 && charCount < 1000; charCount++)
                {
                    buffer.append((char)b);
                }

                if(buffer.length() > 0)
                {
                    result = buffer.toString();
                }
                // An empty body parses to false with no address, so it is retried.
                boolean parseSuccess = parseVersionInfo(result);
                connection.close();
                // An attempt succeeds when the parser recognised version data or found an
                // update-url.
                if(updateUrl == null && !parseSuccess)
                {
                    continue;
                }
                return true;
            }
            catch(Exception e)
            {
                // Any I/O or cast failure is printed, and the loop moves on to the next attempt.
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

    /**
     * Empties sb by deleting its first character once for each character it held at the start.
     */
    private static void clearBuffer(StringBuffer sb)
    {
        int i = 0;
        for(int len = sb.length(); i < len; i++)
        {
            sb.deleteCharAt(0);
        }

    }

    /**
     * Character state machine: state 1 collects a tag name after '<', '>' switches to state 2 to
     * collect text, and '</' ends the element using the name collected at the opening tag. Every
     * '<' clears both buffers, so only elements that hold plain text keep a value. Example:
     * <versioninfo><update-url>X</update-url></versioninfo> sets updateUrl to X, and at the outer
     * close both buffers are empty.
     */
    private boolean parseVersionInfo(String response)
    {
        boolean parsed = false;
        char chars[] = response.toCharArray();
        StringBuffer nameBuffer = new StringBuffer();
        StringBuffer valueBuffer = new StringBuffer();
        int state = 0;
        int len = chars.length;
        for(int offset = 0; offset < len; offset++)
        {
            if(chars[offset] == '<')
            {
                if(offset + 1 < chars.length && chars[offset + 1] == '/')
                {
                    state = 0;
                    offset++;
                    char nameChars[] = new char[nameBuffer.length()];
                    nameBuffer.getChars(0, nameBuffer.length(), nameChars, 0);
                    String tagName = new String(nameChars);
                    char valueChars[] = new char[valueBuffer.length()];
                    valueBuffer.getChars(0, valueBuffer.length(), valueChars, 0);
                    String tagValue = new String(valueChars);
                    // new-version and a closed versioninfo element mark success, and update-url
                    // stores its text.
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
                clearBuffer(nameBuffer);
                clearBuffer(valueBuffer);
                continue;
            }
            if(chars[offset] == '>')
            {
                if(state == 1)
                {
                    state = 2;
                }
                continue;
            }
            if(state == 1)
            {
                nameBuffer.append(chars[offset]);
                continue;
            }
            if(state == 2)
            {
                valueBuffer.append(chars[offset]);
            }
        }

        // Any response containing versioninfo counts as parsed, which covers the nested example
        // above, where the closing tag saw an empty name.
        if(!parsed && response.indexOf("versioninfo") != -1)
        {
            parsed = true;
        }
        return parsed;
    }

    private String updateUrl;
    private static UpdateQuery instance = new UpdateQuery();

}
