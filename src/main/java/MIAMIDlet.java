/*
 * Boots the MIDlet: the constructor copies optional application properties into static settings,
 * startApp shows a loading form and hands control to Platform and ChatUtil, and destroyApp shuts
 * the session down or suspends it. A static paused flag makes a resume skip the start-up work.
 */
import app.core.Services;
import app.session.ImSession;
import app.chat.ChatUtil;
import lib.base.Platform;
import app.richtext.util.Log;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class MIAMIDlet extends MIDlet
{
    private Form form;

    public MIAMIDlet()
    {
        // ww-login-ip
        String value = getAppProperty("ww-login-ip");
        // A missing property keeps the compiled default; a present one replaces the server list
        // with a single entry.
        if (value != null)
        {
            ImSession.serverList = new Vector();
            ImSession.serverList.addElement(value);
            Log.log("ww-login-ip:" + value, 4);
        }

        // ww-allot-url
        value = getAppProperty("ww-allot-url");
        if (value != null)
        {
            app.config.AppConfig.allotUrl = value;
            Log.log("ww-allot-url:" + value, 4);
        }

        // ww-ims-version
        value = getAppProperty("ww-ims-version");
        if (value != null)
        {
            app.config.AppConfig.imsVersion = value;
            Log.log("ww-ims-version:" + value, 4);
        }

        // ww-update-url
        value = getAppProperty("ww-update-url");
        if (value != null)
        {
            app.config.AppConfig.updateUrl = value;
            Log.log("ww-version:" + value, 4);
        }

        // ww-whitelist-url
        value = getAppProperty("ww-whitelist-url");
        if (value != null)
        {
            app.config.AppConfig.whitelistUrl = value;
            Log.log("ww-version:" + value, 4);
        }

        // ww-proxy
        value = getAppProperty("ww-proxy");
        if (value != null)
        {
            app.config.AppConfig.proxyHost = value;
        }
    }

    protected void destroyApp(boolean unconditional)
    {
    	// An unconditional destroy stops the monitor and releases the connection if one exists;
    	// otherwise the session is suspended and the monitor kept active.
    	if(unconditional)
    	{
	        Services.getMonitor().setActive(false);
	        if(Services.getSession().getConnection()!=null){
	        Services.getSession().getConnection().release();
	        	}
    	}
    	else
    	{
    		Services.getSession().suspend();
	        Services.getMonitor().setActive(true);
    	}

    }

    protected void pauseApp()
    {
        paused = true;
    }

    protected void startApp()
    {
        // Only a start not preceded by pauseApp builds the form and initialises; after a pause it
        // just clears the flag, keeping the current screen.
        if(!paused){
         form = new Form("消息助手");
         try {
			// Blocks startApp for one second first; an interrupt only prints its trace.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		StringItem stringItem = new StringItem("", "正在装载程序,请稍候");
		form.append(stringItem);
		 StringItem stringItemVersion = new StringItem("", "版本:"+getAppProperty("MIDlet-Version"));
		form.append(stringItemVersion);

		// The form becomes current before Platform.init, so the loading text shows during
		// initialisation.
		Display.getDisplay(this).setCurrent(form);
            Platform.init(this);
            ChatUtil.setMidlet(this);
            ChatUtil.openAbout();
        } else
        {
            paused = false;
        }
    }

    private static boolean paused = false;
}
