/*
 * Runs as a thread that reads framed binary messages from an input stream, decodes each one by its
 * command code into a packet object, and turns the result into Event objects on a shared event
 * queue. Each frame has a 24-byte header, with the body length at offset 12 and the command at
 * offset 16, followed by the body. The shared session attributes hold the "encryptKey" used to
 * decode packets, and the key-exchange and login branches replace it as the handshake moves on.
 * Replies such as the login request, acknowledgements and follow-up messages go to the writer
 * queue. A HealthCheck thread starts after a successful login-type reply and is terminated when
 * reading ends; abort and shutdown are called from other threads and stop the loop through
 * volatile flags.
 */
package app.net;

import app.base.MemoryGuard;
import app.config.AppConfig;
import app.event.Event;
import app.config.format.PacketFormatter;
import app.net.packet.AccountInfoPacket;
import app.net.packet.AttributeListRecord;
import app.net.packet.ChildListRecord;
import app.net.packet.ComplexRecord;
import app.net.packet.Constants;
import app.net.packet.Countable;
import app.net.packet.DataException;
import app.net.packet.DataRecord;
import app.net.packet.DetailRecord;
import app.net.packet.EntryListPacket;
import app.net.packet.FlagListPacket;
import app.net.packet.GroupPacket;
import app.net.packet.IdStringRecord;
import app.net.packet.InfoPacket;
import app.net.packet.IntQuad;
import app.net.packet.IntRecord;
import app.net.packet.ItemListRecord;
import app.net.packet.ListPacket;
import app.net.packet.MessageBuilder;
import app.net.packet.MessageListPacket;
import app.net.packet.NamedByteRecord;
import app.net.packet.NamedTextPacket;
import app.net.packet.NamesRecord;
import app.net.packet.NameStringPacket;
import app.net.packet.NtfEventDispatcher;
import app.net.packet.Packet;
import app.net.packet.PairPacket;
import app.net.packet.ProfileRecord;
import app.net.packet.QuadRecord;
import app.net.packet.RecordListPacket;
import app.net.packet.RefRecord;
import app.net.packet.ReplyPacket;
import app.net.packet.ShortNameRecord;
import app.net.packet.SizedRecord;
import app.net.packet.StatusPacket;
import app.net.packet.StringArrayPacket;
import app.net.packet.TextPacket;
import app.net.packet.TitlePacket;
import app.net.packet.TypedStringRecord;
import app.net.packet.UrlPacket;
import app.richtext.util.Log;
import app.session.SessionAttributes;
import app.session.packet.AccountPacket;
import app.session.packet.RegisterPacket;
import app.session.packet.SendMessagePacket;
import app.session.packet.ConfigPacket;
import app.session.packet.BroadcastPacket;
import app.session.packet.ContactPacket;
import app.session.packet.ContactList;
import app.session.packet.FileInfo;
import app.session.packet.FriendRequest;
import app.session.packet.GroupListPacket;
import app.session.packet.HistoryPacket;
import app.session.packet.IntPair;
import app.session.packet.LoginPacket;
import app.session.packet.LoginResponse;
import app.session.packet.LogoutPacket;
import app.session.packet.NamePacket;
import app.session.packet.NotifyPacket;
import app.session.packet.PacketHeader;
import app.session.packet.ContactRemovePacket;
import app.session.packet.ResponsePacket;
import app.session.packet.ResultCode;
import app.session.packet.RosterPacket;
import app.session.packet.SearchPacket;
import app.session.packet.SessionPacket;
import app.session.packet.StatusCode;
import app.session.packet.StringPair;
import app.session.packet.OfflinePacket;
import app.session.packet.TimedToken;
import app.session.packet.ContactAddPacket;
import app.session.packet.BuddyListPacket;
import app.session.packet.GroupMemberPacket;
import app.session.packet.UserPacket;
import app.util.ByteUtils;
import app.util.Logger;
import app.util.MessageCodec;
import app.util.MessageQueue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Owns the socket input stream for its whole run and closes it when the loop ends; the caller
 * builds it with the shared queues and session and then calls start.
 */
public final class PacketReader extends Thread {
    /**
     * Cleared only by shutdown; it is the loop condition, and while it is false, end-of-stream and
     * read failures inside the loop are not reported as error events.
     */
    private volatile boolean running = true;
    /**
     * The writer queue takes every outgoing packet this reader produces, and HealthCheck is handed
     * it as well; the event queue takes decoded events for whatever consumes them.
     */
    private MessageQueue writer, eventQueue;
    /**
     * Builds the message packets sent back with codes 786 and 769 in the add-contact reply and
     * add-result branches.
     */
    private MessageBuilder helper;
    private InputStream input;
    private SessionAttributes session;
    /**
     * Null until the first successful login-type reply; each later success terminates and replaces
     * it, so at most one is held at a time.
     */
    private HealthCheck keepAlive;
    /**
     * Reused for every frame's header; its 24 bytes are copied to the front of each new frame
     * buffer so packet classes get the whole frame.
     */
    private byte[] headerBuf = null;
    /**
     * Set by abort and checked by readFully after each read returns, so it takes effect once the
     * next read completes rather than interrupting one in progress.
     */
    private volatile boolean closed = false;

    /**
     * Only stores the shared objects and allocates the header buffer; no reading happens until the
     * thread is started.
     */
    public PacketReader(InputStream stream, MessageQueue writer,
            MessageQueue eventQueue, SessionAttributes session) {
        super("Reader");
        input = stream;
        this.session = session;
        this.writer = writer;
        this.eventQueue = eventQueue;
        helper = new MessageBuilder();
        headerBuf = new byte[24];
    }

    public final void run() {
        try {
            try {
                // A 100 ms pause before the first read; an interruption just cuts it short and
                // reading begins anyway.
                sleep(100);
            } catch (InterruptedException error) {
            }
            while (running) {
                try {
                    // readFully returns -1 on end of stream, abort or repeated I/O failure, and it
                    // has already reported the error, so any count other than 24 ends the loop
                    // quietly here.
                    if (readFully(input, headerBuf, 0, 24) != 24) {
                        break;
                    }

                    // header: body length at offset 12, command at offset 16
                    int bodyLength = ByteUtils.readInt(headerBuf, 12);
                    // The command selects both the packet class in the switch below and, through
                    // the packet, the branch in translateToEvent.
                    int cmd = ByteUtils.readInt(headerBuf, 16);
                    // Body lengths outside 0..20000 throw DataException; the handler below reports
                    // it and ends the loop. For example, 20001 is rejected, while 0 passes and
                    // gives a 24-byte frame, and readFully returns 0 for it at once without
                    // reading.
                    if (bodyLength < 0 || bodyLength > 20000) {
                        Log.log("Reader new bodybuf,len=" + bodyLength, 4);
                        throw new DataException("Invalid body length:" + bodyLength);
                    }
                    // Called with the full frame size, header plus body, before the buffer is
                    // allocated.
                    MemoryGuard.check(bodyLength + 24);
                    // Holds the whole frame; the body is read straight into it at offset 24, which
                    // leaves room for the header.
                    byte[] data = new byte[bodyLength + 24];
                    if (readFully(input, data, 24, bodyLength) != bodyLength) {
                        break;
                    }

                    // The header is placed after the body read, so the packet classes see one
                    // contiguous frame starting at offset 0.
                    System.arraycopy(headerBuf, 0, data, 0, headerBuf.length);
                    // Checked again because shutdown may be called while the thread is blocked in
                    // a read; a frame that completes after that is dropped without decoding.
                    if (running) {
                        String cmdHex = Integer.toHexString(cmd);
                        // The command is logged in hex together with the formatted frame bytes
                        // before dispatch.
                        Logger.log("reader.processRspPacket cmd:" + cmdHex + "  ",
                                PacketFormatter.format(data));
                        // Most cases wrap the frame in a packet class and pass it to
                        // unpackAndDispatch. The login-related commands are decoded inline, two
                        // commands are only logged, and an unknown command is logged and skipped
                        // while reading goes on.
                        switch (cmd) {
                        case 16842758: {
                            TitlePacket titanPacketResponse = new TitlePacket(
                                    data);
                            unpackAndDispatch(titanPacketResponse);
                            // A code of 0 starts or restarts the keep-alive thread; the event for
                            // this packet is already queued at that point.
                            if (0 == titanPacketResponse.getCode())
                                startKeepAlive();
                            break;
                        }
                        case 16842817: {
                            unpackAndDispatch(new ComplexRecord(
                                    data));
                            break;
                        }
                        case 16842765: {

                            unpackAndDispatch(new ItemListRecord(
                                    data));
                            break;
                        }
                        case 16842794: {
                            unpackAndDispatch(new IdStringRecord(
                                    data));
                            break;
                        }
                        case 16842764: {
                            unpackAndDispatch(new QuadRecord(data));
                            break;
                        }
                        case 16908333:
                            unpackAndDispatch(new NameStringPacket(
                                    data));
                            break;
                        case 16842781: {
                            unpackAndDispatch(new RecordListPacket(
                                    data));
                            break;
                        }
                        // Health-check frames are only logged; no event is raised and nothing is
                        // sent back.
                        case 16777217: {
                            Logger.log("Reader.processRspPacket", "Helth check!!!");
                            break;
                        }
                        case 16908303: {

                            unpackAndDispatch(new EntryListPacket(data));

                            break;
                        }
                        case 16842760: {
                            unpackAndDispatch(new AttributeListRecord(data));
                            break;
                        }
                        case 16842769:
                            unpackAndDispatch(new ReplyPacket(data));

                            break;
                        case 16842818: {
                            unpackAndDispatch(new NamedByteRecord(data));

                            break;
                        }
                        case 16908305:
                            unpackAndDispatch(new PairPacket(data));
                            break;
                        case 16842776: {
                            unpackAndDispatch(new InfoPacket(data));
                            break;
                        }
                        case 16842822: {
                            unpackAndDispatch(new FlagListPacket(data));
                            break;
                        }
                        case 16842766:
                            unpackAndDispatch(new RefRecord(data));

                            break;
                        case 16842775: {
                            unpackAndDispatch(new UrlPacket(data));

                            break;
                        }
                        case 16842777: {
                            unpackAndDispatch(new StringArrayPacket(data));
                            break;
                        }
                        // Log.dump runs before the failure is rethrown, so the loop's handlers
                        // still report it and stop reading.
                        case 16842791: {
                            try {
                                unpackAndDispatch(new ChildListRecord(data));
                            } catch (Throwable error) {
                                Log.dump();
                                throw error;
                            }
                            break;
                        }
                        case 16842825: {
                            unpackAndDispatch(new DetailRecord(data));
                            break;
                        }
                        case 16842832: {
                            unpackAndDispatch(new ListPacket(data));
                            break;
                        }
                        // Decoded inline instead of through unpackAndDispatch, so no validity
                        // check runs. The session key is applied before decode. On result 0 the
                        // packet's key replaces the session key before translateToEvent runs, so
                        // the LoginResponse built there carries the new key. The event is queued
                        // whatever the result.
                        case 16842755: {

                            AccountInfoPacket msgLoginResponse = new AccountInfoPacket(data);
                            msgLoginResponse.setKey((String) session.get("encryptKey"));
                            msgLoginResponse.decode();
                            if (0 == msgLoginResponse.getResult()) {
                                session.put("encryptKey", msgLoginResponse.getKey());
                                Logger.log("reader rsplogin", "***");
                                startKeepAlive();
                            }
                            eventQueue.enqueue(translateToEvent(msgLoginResponse));
                            break;
                        }
                        case 16842768: {
                            unpackAndDispatch(new GroupPacket(data));
                            break;
                        }
                        // Goes through unpackAndDispatchWait, so the next frame is not read until
                        // the event queue has been emptied.
                        case 16908304: {
                            try {
                                unpackAndDispatchWait(new SizedRecord(data));
                            } catch (Throwable error) {
                                Log.dump();
                                throw error;
                            }
                            break;
                        }
                        case 16842779:
                            unpackAndDispatch(new MessageListPacket(data));
                            break;
                        case 16908293:
                            unpackAndDispatch(new TypedStringRecord(data));
                            break;
                        case 16842778: {

                            unpackAndDispatch(new StatusPacket(data));
                            break;
                        }
                        // Only logged; the loop keeps reading until the stream ends or shutdown is
                        // called.
                        case 16842759: {
                            Logger.log("Reader.processRspPacket",
                                    "Log Out,Bye Byte!!!");
                            break;
                        }
                        case 16842774: {

                            unpackAndDispatch(new NamesRecord(data));
                            break;
                        }
                        // Key exchange. On type LOGIN_NOTICE or 0, the packet text is parsed, run
                        // through PacketFormatter.crypt with Constants.KEY and formatted, and the
                        // result becomes the session encryptKey. The packet count is stored as
                        // connectNo, and a login request is built and queued. LOGIN_NOTICE also
                        // matches the check below and raises event 91, so it both sends the login
                        // and notifies; type 0 only sends.
                        case 16842754: {
                            TextPacket msgBaseRspPacket = new TextPacket(data);
                            // Decoded without setting a key, because the session key is derived
                            // from this packet's own text.
                            msgBaseRspPacket.decode();
                            int code = msgBaseRspPacket.getType();
                            if (code == StatusCode.LOGIN_NOTICE
                                    || code == 0) {
                                byte[] keyBytes = PacketFormatter.crypt(Constants.KEY,
                                        PacketFormatter.parse(msgBaseRspPacket.getText()), 0);
                                String encryptKey;
                                encryptKey = PacketFormatter.format(keyBytes);
                                session.put("encryptKey", encryptKey);
                                session.put("connectNo", String.valueOf(msgBaseRspPacket.getCount()));
                                // The session must hold "tokenpwd" here; if it is missing, the
                                // equals call throws and the general handler ends the loop. "yes"
                                // gives flag 1 and any other value gives 0.
                                boolean tokenPassword = session.get("tokenpwd").equals("yes");
                                int tokenFlag = tokenPassword ? 1 : 0;
                                // The same count stored in the session just above is also the
                                // connection number inside the login record and on the outer
                                // DataRecord.
                                int connectNo = msgBaseRspPacket.getCount();
                                String password = (String) session.get("password");
                                final String version = AppConfig.imsVersion;
                                // Four zero stamps are the default; a stored loginStamp in the
                                // session replaces them with its array form.
                                int[] stamps = {
                                        0, 0, 0, 0
                                };
                                IntQuad loginStamp = (IntQuad) session
                                        .get("loginStamp");
                                if (null != loginStamp) {
                                    stamps = loginStamp.toArray();
                                }
                                final String channel = "magic";
                                String ip = "";
                                String userName = (String) session
                                        .get("username");
                                int action = 2052;
                                int status = 15;

                                ProfileRecord loginPacket = new ProfileRecord((
                                        byte) tokenFlag, connectNo, password, version, action, status, stamps, new String[0],
                                        ip, channel);
                                // The record is encoded with the key derived just above, not with
                                // any earlier session value.
                                loginPacket.setKey(encryptKey);
                                loginPacket.setMode((short) 1);
                                loginPacket.setName(userName);
                                byte[] loginData = loginPacket.encode();
                                // The encoded login bytes travel as the payload of a DataRecord
                                // tagged with the same connection number and an empty name.
                                DataRecord request = new DataRecord(
                                        connectNo, "", loginData);
                                request.setEncrypt((byte) 0);

                                // Queued on the writer directly rather than through sendPacket, so
                                // the outer record gets no session key set here.
                                writer.enqueue(request);
                            }
                            // Runs on its own after the login-send block, so one packet can both
                            // send the login and raise the status event.
                            if ((StatusCode.LOGIN_NOTICE == code
                                    || StatusCode.NOTICE == code || StatusCode.WARNING == code)) {
                                // The StatusCode payload carries only the packet type, not its
                                // text or count.
                                StatusCode statusCode = new StatusCode(msgBaseRspPacket.getType());
                                Event event = new Event(91, statusCode);
                                eventQueue.enqueue(event);
                            }
                            break;
                        }
                        default:
                            Logger.log("reader", "the packet is not supported,cmd:"
                                    + Integer.toHexString(cmd));
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Logger.log("Reader", exception.toString());
                    if (running) {
                        if (exception instanceof DataException)
                            notifyError(-2, "Reader thread.");
                        else if (exception instanceof IOException)
                            notifyError(-2, "Reader thread.");
                        else
                            notifyError(-2, "Reader thread.");
                    }
                    // Stopped here as well as in the finally block, so the keep-alive thread is
                    // told to terminate as soon as the failure is seen.
                    if (keepAlive != null) {
                        keepAlive.terminate();
                        keepAlive = null;
                    }
                    break;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            notifyError(-2, "Reader thread.");
        } finally {
            // Every exit path closes the stream and clears the field: a short read, a failure, or
            // running going false.
            try {
                input.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
            input = null;
            // The keep-alive may still be set when the loop ends through a short read or shutdown
            // rather than the exception path.
            if (keepAlive != null) {
                keepAlive.terminate();
                keepAlive = null;
            }
        }
    }

    /**
     * Consumers receive failures as event type 200 carrying a ResultCode built with -2 and the
     * message. When there is no event queue, nothing is sent.
     */
    private void notifyError(int code, String message) {
        ResultCode result = new ResultCode(-2, message);
        Event event = new Event(200, result);
        if (eventQueue != null)
            eventQueue.enqueue(event);
    }

    /**
     * Applies the current session key, decodes, and rejects an invalid packet with a DataException
     * that names the command in hex and masks the key. It then queues the event from
     * translateToEvent unless that is null, as when the add-result branch skips its event or the
     * notification dispatcher returns none. Every failure is logged through Log.dump and rethrown
     * so the run loop stops.
     */
    private void unpackAndDispatch(Packet packet) {
        try {
            packet.setKey((String) session.get("encryptKey"));
            packet.decode();
            if (!packet.isValid()) {
                throw new DataException(
                        new StringBuffer().append("Unpack Exception ,cmd:").append(
                                Integer.toHexString(
                                        packet.getCommand())).toString()
                                + "encryptKey:***");
            }
            Event event = translateToEvent(packet);
            if (null != event)
                eventQueue.enqueue(event);
        } catch (Throwable e) {
            Log.dump();
            throw e;
        }
    }

    /**
     * Same decode, validate and queue steps as unpackAndDispatch, then it spins until the event
     * queue is empty.
     */
    private void unpackAndDispatchWait(Packet packet) {
        try {
            packet.setKey((String) session.get("encryptKey"));
            packet.decode();
            if (!packet.isValid()) {
                throw new DataException(
                        new StringBuffer().append("Unpack Exception ,cmd:").append(
                                Integer.toHexString(
                                        packet.getCommand())).toString()
                                + "encryptKey:***");
            }
            Event event = translateToEvent(packet);

            if (null != event)
                eventQueue.enqueue(event);
            // wait until the event queue has been drained
            while (eventQueue.size() > 0) {
                Thread.yield();
            }
        } catch (Throwable e) {
            Log.dump();
            throw e;
        }
    }

    /**
     * Maps a decoded packet to an event type number and a session-level payload, copying fields
     * through the packet's getters. Some branches also send replies through sendPacket: the login
     * multi-login notice, contact-add messages, the offline-record acknowledgement and the file
     * acknowledgement. A command without a case throws, so every command that run passes here
     * needs a matching case. The result may be null for commands that raise no event.
     */
    private Event translateToEvent(Countable msg) {
        Event event = null;
        try {
            switch (msg.getCommand()) {

            case 16908305:
                RegisterPacket siteConfig;
                PairPacket pairPacket = (PairPacket) msg;

                siteConfig = new RegisterPacket(pairPacket.getCode(),
                        pairPacket.getFirst(), pairPacket.getSecond());
                event = new Event(36, siteConfig);
                break;

            case 16908293:
                TypedStringRecord appConfig = (TypedStringRecord) msg;
                AccountPacket mainConfig = new AccountPacket(appConfig.getKind(),
                        appConfig.getText());
                event = new Event(25, mainConfig);
                break;

            case 16842764:
                QuadRecord quadRecord = (QuadRecord) msg;
                ConfigPacket baseInfo = new ConfigPacket(quadRecord.getCount(),
                        quadRecord.getFirst(), quadRecord.getSecond(), quadRecord.getThird());
                event = new Event(23, baseInfo);
                break;

            case 16842775:
                UrlPacket url = (UrlPacket) msg;
                ContactAddPacket urlInfo = new ContactAddPacket(url.getType(), url.getUrl(), url.getCount());
                event = new Event(7, urlInfo);
                break;

            case 16842768:
                GroupPacket group = (GroupPacket) msg;

                BuddyListPacket groupUserList = new BuddyListPacket(group.getGroupId(),
                        group.getMembers(), group.getCount());
                event = new Event(5, groupUserList);
                break;

            case 16842776:
                InfoPacket info = (InfoPacket) msg;
                ContactRemovePacket profile = new ContactRemovePacket(info.getCode(), info.getName(),
                        info.getSize());
                event = new Event(6, profile);
                break;

            case 16842754:
                break;

            case 16842758:
                TitlePacket titlePacket = (TitlePacket) msg;
                IntPair staticLoginResponse = new IntPair(titlePacket.getCode(),
                        titlePacket.getCount(), titlePacket.getTitle());
                event = new Event(3, staticLoginResponse);
                break;

            case 16842755:
                AccountInfoPacket accountPacket = (AccountInfoPacket) msg;

                LoginResponse loginResponse = new LoginResponse(accountPacket.getResult(),
                        accountPacket.getServerTime(), accountPacket.getInitFlags(),
                        accountPacket.getState(), accountPacket.getData(),
                        accountPacket.getUserId(), accountPacket.getOptions(),
                        accountPacket.getTokenPassword(), accountPacket.getCode(),
                        accountPacket.getSessionId(), accountPacket.getExtra());
                // Copies the connection number and key from the session, so the response reflects
                // the values set by the key exchange and the login branch in run.
                loginResponse.setConnectNo(session.getInt("connectNo"));
                loginResponse.setEncryptKey(session.getString("encryptKey"));
                event = new Event(1, loginResponse);
                String options = accountPacket.getOptions();
                // Plain substring test: options "a=0;mul=1" match, and null or options without
                // "mul=1" do not; a match sends a ShortNameRecord with the session user name and
                // flag 0.
                boolean multiLogin = null != options && options.indexOf("mul=1") != -1;
                if (multiLogin) {
                    ShortNameRecord nameRecord = new ShortNameRecord(session.getString("username"),
                            (byte) 0);
                    sendPacket(nameRecord);
                }
                break;

            case 16842769:
                ReplyPacket reply = (ReplyPacket) msg;
                // On result 0 a message with code 786 goes to the account named in the reply;
                // other results are only logged. Event 19 is built in both cases from the same
                // reply fields.
                if (reply != null && reply.getResult() == 0) {
                    Packet del = helper.buildMessage(
                            session.getString("username"), reply.getAccountName(),
                            reply.getGroupId(), "", "",
                            786);
                    sendPacket(del);
                } else {
                    Logger.log("Reader.processRspPacket",
                            new StringBuffer().append("imRspAddCntAck retCode=").append(
                                    reply.getResult()).toString());
                }
                HistoryPacket rspAddCnt = new HistoryPacket(reply.getResult(),
                        reply.getKind(), reply.getGroupId(),
                        reply.getVersion(), reply.getAccountName());
                event = new Event(19, rspAddCnt);
                break;

            case 16908303:
                EntryListPacket curZone = (EntryListPacket) msg;
                ContactList directory = new ContactList(curZone.getEntries());
                event = new Event(24, directory);
                break;

            case 16842766:
                RefRecord refRecord = (RefRecord) msg;
                int state = 0;
                String result = null;
                // Maps the add-contact result id to a state and a user-facing text. Id 0 gives
                // state 2 when the type is 1, else 0; id 5 gives state 1; ids 1–4, 6–9 and any
                // other id give state -1.
                switch (refRecord.getId()) {
                case 0:
                    state = refRecord.getType() == 1 ? 2 : 0;
                    result = "添加成功";
                    break;
                case 1:
                    state = -1;
                    result = "该联系人已经是你的好友，不能再次添加";
                    break;
                case 2:
                    state = -1;
                    result = "联系人ID不存在";
                    break;
                case 3:
                    state = -1;
                    result = " 您的联系人已经达到了最大人数，不能再添加新的联系人了。";
                    break;
                case 4:
                    state = -1;
                    result = "今日添加联系人数目已满";
                    break;
                case 5:
                    state = 1;
                    result = " 对方需要验证";
                    break;
                case 6:
                    state = -1;
                    result = "您的帐号未激活，不能添加联系人，请先激活。";
                    break;
                case 7:
                    state = -1;
                    result = "对方未激活";
                    break;
                case 8:
                    state = -1;
                    result = "等待验证";
                    break;
                case 9:
                    state = -1;
                    result = "拒绝被任何人添加";
                    break;
                default:
                    state = -1;
                    result = "其他错误";
                    break;
                }
                ResponsePacket addResponse = new ResponsePacket(state, result, refRecord.getRef(),
                        refRecord.getExtra());
                // No event is raised when the built response's result is 2, so translateToEvent
                // returns null and unpackAndDispatch queues nothing.
                if (addResponse.getResult() != 2)
                    event = new Event(4, addResponse);
                // When the response asks for it, a message with code 769 is sent to the account
                // named in the response's message, with group 0 and empty texts.
                if (addResponse.needsNotify()) {
                    Packet message = helper.buildMessage(
                            (String) session.get("username"),
                            addResponse.getMessage().getAccountName(), 0,
                            "",
                            "", 769);
                    sendPacket(message);
                }
                break;
            case 16908333:
                NameStringPacket userInfo = (NameStringPacket) msg;
                NamePacket namePacket = new NamePacket(userInfo.getName());
                event = new Event(35, namePacket);
                break;

            case 16842781:
                RecordListPacket searchResponse = (RecordListPacket) msg;
                Vector responseRecords = searchResponse.getRecords();
                // A non-empty list is acknowledged with an IntRecord carrying the time of its last
                // record, before any record is processed; an empty list sends no acknowledgement.
                if (!responseRecords.isEmpty()) {
                    SearchPacket lastSearchVo = (SearchPacket) responseRecords.lastElement();
                    int lastTime = lastSearchVo.getTime();
                    IntRecord offlineAck = new IntRecord(lastTime);
                    sendPacket(offlineAck);
                }
                Thread.yield();
                int index;
                SearchPacket searchVo;
                Hashtable contentVo;
                String dispName, from;
                int resultNum;
                String msgText;
                long pgid;
                StringPair stringPair;
                TimedToken token;
                FriendRequest requestToken;
                String userKey;
                // records of type 2 are dispatched as separate events and removed
                for (index = 0; index < responseRecords.size(); index++) {
                    searchVo = (SearchPacket) responseRecords.elementAt(index);
                    Event event2 = null;

                    // A type-2 record's text is parsed into a key/value table, and an empty table
                    // stands in when parsing yields null. Its Result value picks the event: 786
                    // gives 31, 784 gives 30, 769 gives 33 and 785 gives 32. Any other value
                    // raises nothing, but the record is still removed.
                    if (searchVo.getType() == 2) {
                        String content = searchVo.getText();
                        contentVo = MessageCodec.parseMessage(content);
                        if (null == contentVo)
                            contentVo = new Hashtable();

                        String resultText = (String) contentVo.get("Result");
                        from = (String) contentVo.get("FromUID");
                        msgText = (String) contentVo.get("Msg");
                        pgid = MessageCodec.toLong((String) contentVo.get("PGID"));
                        dispName = (String) contentVo.get("DispName");
                        resultNum = MessageCodec.toInt(resultText);
                        switch (resultNum) {
                        case 786:
                            token = new TimedToken(from, pgid);
                            event2 = new Event(31, token);
                            break;
                        case 784:

                            requestToken = new FriendRequest(from, dispName, pgid, msgText);
                            event2 = new Event(30, requestToken);
                            break;
                        case 769:

                            // For result 769 the payload is built from the record's own user id,
                            // not from the parsed FromUID.
                            userKey = searchVo.getUserId();
                            UserPacket userInfoReceived = new UserPacket(userKey);
                            event2 = new Event(33, userInfoReceived);
                            break;
                        case 785:
                            stringPair = new StringPair(from, msgText);
                            event2 = new Event(32, stringPair);
                            break;

                        }
                        // These per-record events are queued directly, ahead of the event this
                        // method returns for the whole list.
                        if (null != event2)
                            eventQueue.enqueue(event2);
                        // Removal shifts later records down, so the index steps back to look at
                        // the same slot again. For example, with types [1, 2, 2, 1], the removals
                        // at index 1 leave [1, 1] and no record is skipped.
                        responseRecords.removeElementAt(index);
                        index--;
                    }

                }
                // Built after the loop from the packet's records, its version and its total.
                RosterPacket rosterPacket = new RosterPacket(searchResponse.getVersion(),
                        searchResponse.getRecords(), searchResponse.getTotal());
                event = new Event(9, rosterPacket);
                break;

            case 16842765:

                ItemListRecord renewGroupList = (ItemListRecord) msg;
                GroupListPacket fullGroupList = new GroupListPacket(renewGroupList.getCount(),
                        renewGroupList.getItems(), renewGroupList.getExtra());
                event = new Event(11, fullGroupList);
                break;

            case 16842791:

                ChildListRecord childListNotification = (ChildListRecord) msg;
                OfflinePacket childListTypeListPacket = new OfflinePacket(
                        childListNotification.getCount(),
                        childListNotification.getChildren());
                event = new Event(27, childListTypeListPacket);
                break;

            case 16842822:
                FlagListPacket contactList = (FlagListPacket) msg;
                ContactPacket contactListPacket = new ContactPacket(contactList.getFlag(),
                        contactList.getItems());
                event = new Event(72, contactListPacket);
                break;

            case 16842825:
                DetailRecord detailRecord = (DetailRecord) msg;
                new LoginPacket(detailRecord.getKind(),
                        detailRecord.getName(), detailRecord.getTitle(),
                        detailRecord.getSubtitle(), detailRecord.getSummary(),
                        detailRecord.getMark(), detailRecord.getSize());

                // The event payload is the decoded DetailRecord itself.
                event = new Event(74, detailRecord);
                break;

            case 16842832:
                ListPacket contacts = (ListPacket) msg;
                // Fully qualified because this package's own GroupPacket is imported under the
                // same simple name.
                app.session.packet.GroupPacket gp = new app.session.packet.GroupPacket(contacts.getFlag(),
                        contacts.getItems());
                event = new Event(73, gp);
                break;

            case 16842778:
                StatusPacket statusPacket = (StatusPacket) msg;
                PacketHeader msgPresence = new PacketHeader(statusPacket.getSeqNo(),
                        statusPacket.getFlagOne(), statusPacket.getFlagTwo(),
                        statusPacket.getTimeout(), statusPacket.getFlagThree(),
                        statusPacket.getRetries(), statusPacket.getModeA(), statusPacket.getModeB());
                event = new Event(21, msgPresence);
                break;

            case 16842817:
                ComplexRecord complexRecord = (ComplexRecord) msg;
                NotifyPacket change = new NotifyPacket(complexRecord.getKind(),
                        complexRecord.getLevel(), complexRecord.getLabel(),
                        complexRecord.getChildren());
                event = new Event(71, change);
                break;

            case 16908304:
                try {
                    // The notification dispatcher builds the event from the record. When the event
                    // is not null and the record version is 0, the payload must be a FileInfo, or
                    // the cast throws, and an acknowledgement with type 4, the sender and the size
                    // is sent back.
                    SizedRecord sizedRecord = (SizedRecord) msg;
                    NtfEventDispatcher dispatcher;
                    try {
                        dispatcher = new NtfEventDispatcher(sizedRecord);
                    } catch (Throwable error) {
                        Log.dump();
                        throw error;
                    }
                    event = dispatcher.dispatch();

                    if (null != event) {
                        if (0 == sizedRecord.getVersion()) {
                            FileInfo fileInfo = (FileInfo) event.getPayload();
                            Packet ack = MessageBuilder.buildPacket(
                                    4, "",
                                    fileInfo.getSender(), 0, fileInfo.getSize());
                            sendPacket(ack);
                        }
                    }
                    // Leaves the switch from inside the try; failures from the cast or the
                    // dispatcher go through Log.dump and are rethrown.
                    break;
                } catch (Throwable error) {
                    Log.dump();
                    throw error;
                }

            case 16842774:
                NamesRecord names = (NamesRecord) msg;
                GroupMemberPacket members = new GroupMemberPacket(names.getCount(), names.getNames(),
                        names.getExtra());
                event = new Event(15, members);
                break;

            case 16842818:
                NamedByteRecord byteRecord = (NamedByteRecord) msg;
                SessionPacket sessionPacket = new SessionPacket(byteRecord.getName(),
                        byteRecord.getFlag());
                event = new Event(75, sessionPacket);
                break;

            case 16842794:
                IdStringRecord idStringRecord = (IdStringRecord) msg;
                LogoutPacket logoutPacket = new LogoutPacket(idStringRecord.getText(),
                        idStringRecord.getCount());
                event = new Event(16, logoutPacket);
                break;

            case 16842777:
                StringArrayPacket stringArrayPacket = (StringArrayPacket) msg;
                // Fully qualified to tell the session package's ListPacket apart from the imported
                // net packet class of the same name.
                app.session.packet.ListPacket listPacket = new app.session.packet.ListPacket(stringArrayPacket.getResult(),
                        stringArrayPacket.getNames(), stringArrayPacket.getVersion());
                event = new Event(22, listPacket);
                break;

            case 16842779:
                MessageListPacket messages = (MessageListPacket) msg;
                BroadcastPacket broadcast = new BroadcastPacket(messages.getCount(),
                        messages.getItems());
                event = new Event(10, broadcast);
                break;

            case 16842760:
                AttributeListRecord attributeList = (AttributeListRecord) msg;
                SendMessagePacket attributeInfo = new SendMessagePacket(attributeList.getCode(),
                        attributeList.getAttributes(), attributeList.getCount());
                event = new Event(12, attributeInfo);
                break;

            default:
                // An unmapped command throws with its decimal value in the message; it passes
                // through Log.dump and reaches the run loop's handlers.
                throw new NamedTextPacket(
                        new StringBuffer().append(
                                "there is no relative event for the cmd:").append(
                                msg.getCommand()).toString());

            }
        } catch (Throwable e) {
            Log.dump();
            throw e;
        }
        return event;
    }

    /**
     * Every reply built here gets the session key current at enqueue time, so a key replaced later
     * does not affect packets already queued.
     */
    private void sendPacket(Packet packet) {
        packet.setKey((String) session.get("encryptKey"));
        writer.enqueue(packet);
    }

    /**
     * Reads until length bytes have arrived and returns the requested count. For example, a
     * request for 24 served as 10 then 14 advances the offset twice and returns 24. It returns -1
     * on end of stream, after abort, on the third IOException, or on any other Throwable.
     */
    private int readFully(InputStream input, byte[] buffer, int offset,
            int length) {
        // Three IOExceptions are allowed per call and the counter is never reset, so failures
        // spread across a long read still add up.
        int count = 3;
        int requested = length;
        int len;

        while (length > 0) {
            try {
                len = input.read(buffer, offset, length);

                if (len == -1) {
                    // End of stream and abort are reported only while running is true, so a read
                    // cut short by shutdown ends quietly.
                    if (running)
                        notifyError(-2, "Reader thread.");
                    return -1;
                }

                // Checked after a successful read, so bytes that arrive after abort are discarded
                // and the call fails.
                if (closed) {
                    if (running)
                        notifyError(-2, "Reader thread.");
                    return -1;
                }

                offset += len;
                length -= len;
            } catch (IOException ioe) {
                // give up after the third failed read
                if (--count == 0) {
                    ioe.printStackTrace();
                    // Unlike end of stream, the third I/O failure is reported whether or not the
                    // reader is still running.
                    notifyError(-2, "Reader thread.");
                    return -1;
                }
            } catch (Throwable t) {
                // Any other Throwable ends the read without an error event.
                return -1;
            }
        }

        return requested - length;
    }

    /**
     * Terminates any previous keep-alive and starts a fresh one on the writer queue, so a repeated
     * login keeps a single instance. A failure to start is printed and does not stop reading.
     */
    private void startKeepAlive() {
        try {
            if (keepAlive != null) {
                keepAlive.terminate();
            }

            keepAlive = new HealthCheck(writer);
            keepAlive.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Only sets the flag; a blocked read keeps waiting, and the next read to return makes
     * readFully fail and the loop end.
     */
    public final void abort() {
        closed = true;
    }

    /**
     * The loop stops at its next check, and a frame read after this is dropped unprocessed. The
     * keep-alive is terminated here straight away instead of waiting for the reader thread to
     * finish.
     */
    public final void shutdown() {
        running = false;
        try {
            if (null != keepAlive) {
                keepAlive.terminate();
                keepAlive = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
