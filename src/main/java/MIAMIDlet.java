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
        String s = getAppProperty("ww-login-ip");
        if (s != null)
        {
            ImSession.serverList = new Vector();
            ImSession.serverList.addElement(s);
            Log.log("ww-login-ip:" + s, 4);
        }

        // ww-allot-url
        s = getAppProperty("ww-allot-url");
        if (s != null)
        {
            app.config.AppConfig.allotUrl = s;
            Log.log("ww-allot-url:" + s, 4);
        }

        // ww-ims-version
        s = getAppProperty("ww-ims-version");
        if (s != null)
        {
            app.config.AppConfig.imsVersion = s;
            Log.log("ww-ims-version:" + s, 4);
        }

        // ww-update-url
        s = getAppProperty("ww-update-url");
        if (s != null)
        {
            app.config.AppConfig.updateUrl = s;
            Log.log("ww-version:" + s, 4);
        }

        // ww-whitelist-url
        s = getAppProperty("ww-whitelist-url");
        if (s != null)
        {
            app.config.AppConfig.whitelistUrl = s;
            Log.log("ww-version:" + s, 4);
        }

        // ww-proxy
        s = getAppProperty("ww-proxy");
        if (s != null)
        {
            app.config.AppConfig.proxyHost = s;
        }
    }

    protected void destroyApp(boolean flag)
    {
    	if(flag)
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
        if(!paused){
         form = new Form("消息助手");
         try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		StringItem stringItem = new StringItem("", "正在装载程序,请稍候");
		form.append(stringItem);
		 StringItem stringItemVersion = new StringItem("", "版本:"+getAppProperty("MIDlet-Version"));
		form.append(stringItemVersion);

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
