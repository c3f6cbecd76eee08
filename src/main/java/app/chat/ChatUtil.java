/*
 * Static helpers shared by the chat screens. loadTheme sets up the theme, the default font, a
 * zero-spacing palette, the group names and the domain whitelist. buildMessage runs raw message
 * text through parseMarkup and adds a header line padded so the timestamp sits at the right. It
 * then hands the text to parseLinks, which splits it into plain runs and whitelisted links using
 * the static scanPos and lastLinkEnd cursors it shares with addLink. setMidlet must be called
 * before getMidlet or exitApp are used.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.chat.cache.ImAccount;
import app.richtext.Animation;
import app.richtext.ContentView;
import app.richtext.DisplayManager;
import app.richtext.Fonts;
import app.richtext.FontMetrics;
import app.richtext.Graphics;
import app.richtext.Panel;
import app.richtext.RichTextView;
import app.richtext.TextLabel;
import app.richtext.res.ListStyle;
import app.richtext.res.Localizer;
import app.richtext.res.Resources;
import app.richtext.layout.BorderLayout;
import app.richtext.resources.ResourceFile;
import app.richtext.resources.ImageLoader;
import app.richtext.geom.Dimension;

import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class ChatUtil {

    /**
     * The display size is read once when the class loads, and the final constants below are
     * computed from that first width.
     */
    public static int screenWidth = DisplayManager.getInstance().getDisplayWidth();
    public static int screenHeight = DisplayManager.getInstance().getDisplayHeight();
    private static MIDlet midlet = null; // <!--midlet对象-->  
    public static ResourceFile theme; // <!--皮肤资源文件-->  
    public static ResourceFile font;
    /**
     * Null until loadTheme builds a style with zero spacing. copyPalette, buildBubble and ChatForm
     * read it, so loadTheme has to run first.
     */
    public static ListStyle palette = null;
    /**
     * Four fifths of the width, by shifting and then dividing: a width of 240 gives (240<<2)/5 =
     * 960/5 = 192.
     */
    public static final int preferredHeight = (ChatUtil.screenWidth << 2) / 5;
    public static final int contentWidth = ChatUtil.screenWidth - 32;
    public static final int dialogWidth = ChatUtil.screenWidth - 40;
    public static final int statusIconX = ChatUtil.screenWidth - 50;
    /**
     * <br>注释：分组名称
     */
    public static String defaultGroupName; //我的好友
    public static String strangerGroupName; //陌生人
    public static String recentGroupName; //最近联系人
    public static String blackGroupName; //黑名单

    public static Animation pageContainer = null;
    /**
     * Set by loadTheme and used by ChatForm as the background of selected cells in a focused list.
     */
    public static Animation selectedBackground = null; //被选中项的背景图
    /**
     * <br>注释：最大文本字符串宽度
     */
    private static int maxTextWidth = 0; // <!--最大文本字符串宽度-->  
    /**
     * <br>注释：行间隔
     */
    private static int lineSpacing = 3; // <!--行间隔-->  
    /**
     * <br>注释：字体大小
     */
    public static int fontSize = 14; // <!--字体大小-->  
    /**
     * <br>注释：字体高度
     */
    public static int fontHeight = 14; // <!--字体高度-->  
    /**
     * <br>注释：当前扫描位置
     */
    private static int scanPos = 0; // <!--当前扫描位置-->  
    /**
     * <br>注释：上次扫描点坐标
     */
    private static int lastLinkEnd = 0; // <!--上次扫描点坐标-->  

    /**
     * <br>功能详细描述：创建气泡面板
     *
     * @param head 头像
     * @param body 消息体
     * @param minWidth 左侧标签的最小宽度
     */
    public static Panel buildBubble(String head, ContentView body, int minWidth) {
        // The head label goes West and the body fills the Center. Both take their spacing from
        // palette.
        Panel panel = new Panel(new BorderLayout());

        TextLabel headItem = new TextLabel(head);
        headItem.setAlignment(4);
        copyPalette(headItem.getStyle(), palette);

        Dimension d = headItem.getPreferredSize();
        // This only widens the label: a preferred width of 30 with minWidth 48 becomes 48, while
        // 60 stays 60.
        d.setWidth(Math.max(d.getWidth(), minWidth));
        headItem.setSize(d);

        copyPalette(body.getStyle(), palette);
        copyPalette(body.getFocusStyle(), palette);

        panel.add("West", headItem);
        panel.add("Center", body);

        return panel;
    }

    /**
     * <br>功能详细描述：设置MIDlet
     *
     * @param midlet
     */
    public static void setMidlet(MIDlet midlet) {
        ChatUtil.midlet = midlet;
    }

    /**
     * <br>功能详细描述：获取MIDlet
     */
    public static MIDlet getMidlet() {
        return midlet;
    }

    /**
     * <br>功能详细描述：复制四个方向的内边距和外边距
     */
    public static void copyPalette(ListStyle dst, ListStyle src) {
        // Indices 0 to 3 are copied for both padding and margin, so dst gets src's spacing on
        // every side. Its other style settings are left as they were.
        dst.setPadding(0, src.getPadding(0));
        dst.setPadding(2, src.getPadding(2));
        dst.setPadding(1, src.getPadding(1));
        dst.setPadding(3, src.getPadding(3));
        dst.setMargin(0, src.getMargin(0));
        dst.setMargin(2, src.getMargin(2));
        dst.setMargin(1, src.getMargin(1));
        dst.setMargin(3, src.getMargin(3));
    }

    /**
     * <br>功能简述：更新最大文本字符串的宽度
     */
    public static void updateMaxTextWidth(int width) {
        if (width > maxTextWidth) {
            maxTextWidth = width;
        }
    }

    /**
     * <br>功能简述：加载主题资源
     */
    public static void loadTheme() {
        // An IOException at any step skips every later step, so palette, the group names and the
        // whitelist may stay unset.
        try {
            theme = ResourceFile.load("/businessTheme.res");
            // Only the first theme named in the resource file is applied.
            Localizer.getInstance().setThemeProps(theme.getTheme(theme.getThemeNames()[0]));

            Resources r = (Resources) Localizer.getInstance().getLookAndFeel();

            r.setComboImages(theme.getAnimation("combo_sel"), theme.getAnimation("combo_unsel"));
            r.setCheckBoxImages(theme.getAnimation("checked"), theme.getAnimation("unchecked"));
            r.setComboImage(theme.getAnimation("combo_sel"));

            selectedBackground = theme.getAnimation("treecell_sel_bg");

            // Picks, from three system fonts, the one whose sample-text width is closest to
            // fontSize.
            FontMetrics[] fonts = new FontMetrics[3];
            int[] sampleWidths = new int[3];

            //小号字体
            fonts[0] = FontMetrics.createSystemFont(0, 0, 8);
            //中号字体
            fonts[1] = FontMetrics.createSystemFont(0, 0, 0);
            //大号字体
            fonts[2] = FontMetrics.createSystemFont(0, 0, 16);

            sampleWidths[0] = fonts[0].stringWidth(Fonts.getSampleText());
            sampleWidths[1] = fonts[1].stringWidth(Fonts.getSampleText());
            sampleWidths[2] = fonts[2].stringWidth(Fonts.getSampleText());

            FontMetrics fm = fonts[0];
            int sampleWidth = sampleWidths[0];

            // The comparisons are strict, so a tie keeps the smaller font. Example with target 14
            // and widths 10, 15 and 20: differences 4 against 1 pick the medium font, then 1
            // against 6 keeps it, so fontSize becomes 15.
            if (Math.abs(sampleWidth - fontSize) > Math.abs(sampleWidths[1] - fontSize)) {
                fm = fonts[1];
                sampleWidth = sampleWidths[1];
            }

            if (Math.abs(sampleWidth - fontSize) > Math.abs(sampleWidths[2] - fontSize)) {
                fm = fonts[2];
            }

            // From here on fontSize holds the chosen font's width, not the original target, so a
            // second call aims at that width.
            fontSize = fm.stringWidth(Fonts.getSampleText());
            fontHeight = fm.getHeight();

            // The font is installed as the default and in both default styles, so new views pick
            // it up.
            FontMetrics.setDefaultFont(fm);
            Localizer.getInstance().getDefaultStyle().setFont(fm);
            Localizer.getInstance().getDefaultSelectedStyle().setFont(fm);

            String platform = System.getProperty("microedition.platform");

            // Native soft keys are turned on when the platform property is missing or does not
            // contain the checked name.
            if (platform == null || platform.indexOf("alcatel") == -1) {
                DisplayManager.getInstance().setNativeSoftKeys(true);
            }

            Localizer.getInstance().getLookAndFeel().setDefaultSmoothScrolling(false);
            ImageLoader.setTransparentColor(0xffffffff);

            // Every margin and padding is zero, so copying this style onto a view removes its
            // spacing.
            palette = new ListStyle();
            palette.setMargin(0, 0);
            palette.setMargin(2, 0);
            palette.setMargin(1, 0);
            palette.setMargin(3, 0);
            palette.setPadding(0, 0);
            palette.setPadding(2, 0);
            palette.setPadding(1, 0);
            palette.setPadding(3, 0);

            if (pageContainer != null) {
                pageContainer.getWidth();
            }

            defaultGroupName = Localizer.getInstance().get("default_group_name", "");
            strangerGroupName = Localizer.getInstance().get("stranger_group_name", "");
            recentGroupName = Localizer.getInstance().get("recent_group_name", "");
            blackGroupName = Localizer.getInstance().get("black_group_name", "");
            
            // The whitelist is refreshed last; addLink reads it to decide which URLs become links.
            DomainWhitelist.getInstance().updateWhitelist();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * <br>功能详细描述：还原 XML 实体字符，遇到无法识别的实体时返回已解析部分
     */
    public static String decodeEntities(String str) {
        String marker = "&";
        int start = 0;
        int markerPos;
        String strReturn = "";

        try {
            // Copies the text between '&' markers and replaces the five known entities. The length
            // checks keep substring in range near the end of the string. Example: "a&lt;b&x" gives
            // "a<b", because the unknown "&x" stops decoding and the rest is dropped. A null str
            // throws inside the try, and the method returns "".
            while ((markerPos = str.indexOf(marker, start)) != -1) {
                strReturn = strReturn + str.substring(start, markerPos);

                if ((markerPos + 4 <= str.length())
                        && ((str.substring(markerPos, markerPos + 4)).equals("&lt;"))) {
                    strReturn = strReturn + "<";
                    start = markerPos + 4;
                } else {
                    if ((markerPos + 4 <= str.length())
                            && ((str.substring(markerPos, markerPos + 4)).equals("&gt;"))) {
                        strReturn = strReturn + ">";
                        start = markerPos + 4;
                    } else {
                        if ((markerPos + 5 <= str.length())
                                && ((str.substring(markerPos, markerPos + 5)).equals("&amp;"))) {
                            strReturn = strReturn + "&";
                            start = markerPos + 5;
                        } else {
                            if ((markerPos + 6 <= str.length())
                                    && ((str.substring(markerPos, markerPos + 6)).equals("&apos;"))) {
                                strReturn = strReturn + "'";
                                start = markerPos + 6;
                            } else {
                                if ((markerPos + 6 <= str.length())
                                        && ((str.substring(markerPos, markerPos + 6)).equals("&quot;"))) {
                                    strReturn = strReturn + "\"";
                                    start = markerPos + 6;
                                } else {
                                    return strReturn;
                                }
                            }
                        }
                    }
                }
            }

            // Appends the text after the last entity, but only when the loop ends without meeting
            // an unknown entity.
            strReturn = strReturn + str.substring(start);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return strReturn;
    }

    /**
     * <br>功能详细描述：解析消息中的转义标记，\T 之后的文本才输出，\P 替换为图片提示
     */
    private static String parseMarkup(String msg) {
        // Output stays off until a \T marker. \\ emits one backslash even while output is off. \P
        // emits the localized picture word in brackets. Every other pair, \P included, turns
        // output off again. Example: \Tab\Pcd\Tef becomes ab[picture]ef, with cd dropped.
        try {
            char[] chars = msg.toCharArray();
            StringBuffer strBuff = new StringBuffer();
            boolean isOutputOn = false;

            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == '\\') {
                    if (i + 1 < chars.length) {
                        if (chars[i + 1] == '\\') {
                            // 处理连续的斜衩
                            strBuff.append(chars[i]);
                            i++;

                            continue;
                        } else if (chars[i + 1] == 'T') {
                            isOutputOn = true;
                            i++;

                            continue;
                        } else if (chars[i + 1] == 'P') {
                            strBuff.append("["
                                    + Localizer.getInstance().get("picture", "") + "]");
                        }

                        i++;

                        if (isOutputOn) {
                            isOutputOn = false;
                        }
                    } else {
                        // A lone backslash at the very end is dropped.
                        continue;
                    }
                } else if (isOutputOn) {
                    if (chars[i] == '\r') {
                        // 不用确定下一个是'\n'
                        strBuff.append('\n');
                    } else {
                        strBuff.append(chars[i]);
                    }
                }
            }

            return strBuff.toString();
        } catch (Exception ex) {
            ex.printStackTrace();

            // On failure the caller receives null instead of text.
            return null;
        }
    }

    public static ContentView buildMessage(String sender, String raw, Calendar ts, int maxWidth, boolean outgoing,
            boolean splitDate, boolean myAutoReply) {
        // The header is the sender, the localized say word and a colon, then padding spaces, then
        // the timestamp in parentheses. The parsed body follows on the next line.
        String sSender = sender + Localizer.getInstance().get("say", "") + ":";

        // A missing timestamp falls back to the server calendar.
        if (ts == null) {
            ts = ChatManager.getServerCalendar();
        }

        String sTimestamp;

        if (splitDate) {
            sTimestamp = "(" + formatDate(ts) + " " + formatTime(ts)
                    + ")";
        } else {
            sTimestamp = "(" + formatTime(ts) + ")";
        }

        String sContent = parseMarkup(raw);

        if (myAutoReply) {
            sContent = Localizer.getInstance().get("autoback", "")
                    + ":\n"
                    + sContent;
        }

        FontMetrics fm = FontMetrics.getDefaultFont();
        // The spaces fill the width left after the sender, the timestamp and the scroll bar.
        // Example: maxWidth 200, sender 60, timestamp 50, scroll bar 6 and space 4 leave a margin
        // of 84. Because a space width is subtracted before each test, 20 spaces are added and 4
        // pixels stay unused.
        int margin = maxWidth - (fm.stringWidth(sSender) + fm.stringWidth(sTimestamp))
                - Localizer.getInstance().getLookAndFeel().getScrollBarWidth();
        int spaceWidth = fm.stringWidth(" ");

        // 用空格把时间戳推到行尾
        for (margin -= spaceWidth; margin > 0; margin -= spaceWidth) {
            sSender = sSender + " ";
        }

        String sText = sSender + sTimestamp + "\n" + sContent;

        String imgName = null;

        if (outgoing) {
            imgName = "txa_msg_to";
        } else {
            imgName = "txa_msg_from";
        }

        MessageForm messageForm = new MessageForm(imgName, outgoing, sText);
        messageForm.setLineSpacing(lineSpacing);
        messageForm.setEditable(false);

        parseLinks(sText, messageForm);
        // The form's width leaves out the scroll bar, matching the width used for the padding.
        messageForm.setWidth(maxWidth - Localizer.getInstance().getLookAndFeel().getScrollBarWidth());

        return messageForm;
    }

    /**
     * <br>功能详细描述：把消息文本拆成普通文本和链接加入控件
     */
    public static void parseLinks(String msg, RichTextView view) {
        // Both cursors are reset, so each call starts from the beginning of msg.
        lastLinkEnd = 0;

        boolean isSafe = true;

        for (scanPos = 0; scanPos < msg.length(); scanPos++) {
            if (msg.toLowerCase().startsWith("http://", scanPos)) {
                isSafe = addLink(msg, view, "http://");
            } else if (msg.toLowerCase().startsWith("https://", scanPos)) {
                isSafe = addLink(msg, view, "https://");
            } else if (msg.toLowerCase().startsWith("www.", scanPos)) {
                isSafe = addLink(msg, view, "www.");
            }
        }

        // isSafe reflects only the last URL found. If that URL was rejected, its text is still
        // pending from lastLinkEnd, and the unsafe tip is appended after the remaining text.
        if (lastLinkEnd < msg.length()) {
            if (!isSafe) {
                view.addItem(0, msg.substring(lastLinkEnd)
                        + Localizer.getInstance().get("unsafe_tip", ""));
            } else {
                view.addItem(0, msg.substring(lastLinkEnd));
            }
        }
    }

    /**
     * <br>功能详细描述：域名在白名单中时把当前位置的网址作为链接加入控件
     *
     * @return 域名是否在白名单中
     */
    private static boolean addLink(String msg, RichTextView view, String prefix) {
        // Precondition: scanPos points at prefix. Plain text before it is added as its own item.
        // scanPos then moves to the first space, newline or separator character.
        char[] chars = msg.toCharArray();
        boolean bSafe = false;
        int hostEnd = 0;

        ListStyle linkStyle = new ListStyle();
        linkStyle.setForeground(0x3333ff);

        if (scanPos > lastLinkEnd) {
            view.addItem(0, msg.substring(lastLinkEnd, scanPos));
        }

        lastLinkEnd = scanPos;
        scanPos += prefix.length();

        while (scanPos < chars.length) {
            char c = chars[scanPos];

            if ((c == ' ') || (c == '\n')) {
                break;
            }

            if (CharUtil.isSeparator(c)) {
                break;
            }

            // hostEnd marks the first '/' or '?', so the host runs from the link start up to that
            // character. If neither appears, the host is the whole URL.
            if ((c == '/') && (hostEnd == 0)) {
                hostEnd = scanPos;
            }

            if ((c == '?') && (hostEnd == 0)) {
                hostEnd = scanPos;
            }

            scanPos += 1;
        }

        if (hostEnd == 0) {
            hostEnd = scanPos;
        }

        String strURL = msg.substring(lastLinkEnd, scanPos);
        String strHost = msg.substring(lastLinkEnd, hostEnd);
        String strDomain = strHost;
        String strTLD;
        int lastDotIdx = 0;

        do {
            lastDotIdx = strDomain.lastIndexOf('.');

            if (lastDotIdx == -1) {
                strTLD = strHost.substring(prefix.length());
            } else {
                strDomain = strHost.substring(0, lastDotIdx);
                strTLD = strHost.substring(lastDotIdx + 1);
            }

            Vector vDomains = DomainWhitelist.getInstance().getDomains();

            for (int i = 0; i < vDomains.size(); i++) {
                if (strTLD.equalsIgnoreCase((String) vDomains.elementAt(i))) {
                    bSafe = true;

                    break;
                }
            }
        } while ((!bSafe) && (lastDotIdx != -1));

        // A rejected URL returns with lastLinkEnd still at its start, so its text becomes part of
        // the next plain item. scanPos has already moved past it.
        if (!bSafe) {
            return false;
        }

        String url = strURL;

        // Only http links whose item host path starts right after the 7-character prefix are
        // rewritten, to the mobile page form with the remaining text moved into the path. The
        // displayed text stays strURL.
        if (prefix.equals("http://")) {
            int auctionIdx = strURL.toLowerCase().indexOf("item.taobao.com/auction/");
            int itemIdx;

            if ((itemIdx = strURL.toLowerCase().indexOf("item.taobao.com/item.htm?id=")) == 7) {
                String str = strURL.substring(0, itemIdx);

                str += "auction1.wap.taobao.com/auction/item_detail-0db2-";
                url = str + strURL.substring(itemIdx + "item.taobao.com/item.htm?id="
                        .length()) + ".jhtml";
            } else if (auctionIdx == 7) {
                String str = strURL.substring(0, auctionIdx);

                str += "auction1.wap.taobao.com/auction/";
                url = str + strURL.substring(auctionIdx + "item.taobao.com/auction/".length());
            }
        }

        if (prefix.equals("www.")) {
            url = "http://" + url;
        }

        OpenUrlListener urlAction = new OpenUrlListener(url);

        // Moving lastLinkEnd past the URL keeps the URL out of the next plain-text item.
        lastLinkEnd = scanPos;
        view.appendItem(1, true, strURL, urlAction, linkStyle);

        return true;
    }

    /**
     * <br>功能详细描述：解析日期
     */
    public static String formatDate(Calendar cal) {
        // Builds year.month.day and zero-pads a single-digit month or day. Calendar.MONTH counts
        // from zero, so month value 2 prints as 03. The four branches cover every case, so the
        // result is never null.
        String strYear = String.valueOf(cal.get(Calendar.YEAR));
        String strMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);
        String strDay = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        String strDate = null;

        if (cal.get(Calendar.MONTH) + 1 <= 9 && cal.get(Calendar.DAY_OF_MONTH) <= 9) {
            strDate = strYear + "." + "0" + strMonth + "." + "0" + strDay;
        } else if (cal.get(Calendar.MONTH) + 1 > 9 && cal.get(Calendar.DAY_OF_MONTH) > 9) {
            strDate = strYear + "." + strMonth + "." + strDay;
        } else if ((cal.get(Calendar.MONTH) + 1 <= 9)
                && (cal.get(Calendar.DAY_OF_MONTH) > 9)) {
            strDate = strYear + "." + "0" + strMonth + "." + strDay;
        } else if ((cal.get(Calendar.MONTH) + 1 > 9)
                && (cal.get(Calendar.DAY_OF_MONTH) <= 9)) {
            strDate = strYear + "." + strMonth + "." + "0" + strDay;
        }

        return strDate;
    }

    /**
     * <br>功能详细描述：解析时间
     */
    private static String formatTime(Calendar cal) {
        // Builds a zero-padded 24-hour HH:MM string: hour 7 and minute 5 give 07:05, hour 13 and
        // minute 40 give 13:40.
        String result = null;
        String strHour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        String strMinute = String.valueOf(cal.get(Calendar.MINUTE));

        if (cal.get(Calendar.HOUR_OF_DAY) <= 9 && cal.get(Calendar.MINUTE) <= 9) {
            result = "0" + strHour + ":" + "0" + strMinute;
        } else if (cal.get(Calendar.HOUR_OF_DAY) > 9
                && cal.get(Calendar.MINUTE) > 9) {
            result = strHour + ":" + strMinute;
        } else if (cal.get(Calendar.HOUR_OF_DAY) <= 9
                && cal.get(Calendar.MINUTE) > 9) {
            result = "0" + strHour + ":" + strMinute;
        } else if (cal.get(Calendar.HOUR_OF_DAY) > 9
                && cal.get(Calendar.MINUTE) <= 9) {
            result = strHour + ":" + "0" + strMinute;

        }

        return result;
    }

    /**
     * <br>功能详细描述：用左、中、右三段等高图片横向拼出指定宽度的图片，高度不一致时返回null
     */
    public static Animation joinFrames(Animation left, Animation middle,
            Animation right, int width) {
        if ((left.getHeight() != middle.getHeight())
                || (right.getHeight() != middle.getHeight())) {
            return null;
        }

        int height = left.getHeight();
        // Draws the left piece at x 0, then middle pieces while more than the right piece's width
        // remains, then the right piece. Example with left 10, middle 4, right 10 and width 40:
        // middles land at 10, 14, 18, 22 and 26, and the right piece at 30 ends at 40.
        int remains = width;
        Animation image = Animation.createImage(width, height, -1);
        Graphics g = image.getGraphics();

        g.drawImage(left, 0, 0);

        remains -= left.getWidth();

        int x = left.getWidth();

        // A width no larger than the left piece gives an image holding only the left piece.
        if (remains <= 0) {
            return image;
        }

        while (remains > right.getWidth()) {
            g.drawImage(middle, x, 0);

            x += middle.getWidth();
            remains -= middle.getWidth();
        }

        g.drawImage(right, x, 0);

        return image;
    }

    public static Animation[] splitFrames(Animation icons) {
        Animation[] frames = new Animation[2];

        // Returns two 16 by 16 sub-images cut from icons at the given offsets.
        frames[0] = icons.subImage(1, 1, 16, 16, true);
        frames[1] = icons.subImage(1, 0, 16, 16, true);

        return frames;
    }

    public static void openMainScreen() {
        try {
            // Shows the login panel. If the current account has automatic login and a saved
            // password, it then logs in at once. Any exception, such as one from a missing
            // account, is printed and ignored.
            LoginPanel.getInstance().show();
            ImAccount account = LoginPanel.getCurrentAccount(LoginPanel.getInstance());
            if (account.isAutoLogin() && account.isPasswordSaved())  // 自动登录 with 记住密码: log in as 登录 does
                new LoginCommand(LoginPanel.getInstance(), "").perform(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * <br>功能简述：打开关于界面
     */
    public static void openAbout() {
        try {
            // Shows a new MainScreen on every call; failures are printed and ignored.
            MainScreen aboutForm = new MainScreen();
            aboutForm.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void exitApp() {
        // Handlers are refreshed and accounts saved before notifyDestroyed ends the application,
        // so this order must be kept.
        ChatManager.getInstance().refreshHandlers();
        ChatManager.getSettings().saveAccounts(true);
        midlet.notifyDestroyed();
    }

    public static void clearBuffer(StringBuffer buffer) {
        // The length is read once and the first character is deleted that many times, which leaves
        // the buffer empty. An empty buffer is left unchanged.
        int len = buffer.length();

        for (int i = 0; i < len; i++) {
            buffer.deleteCharAt(0);
        }
    }
}
