/*
 * Turns a SizedRecord from the server into an application Event: the record's data is parsed as a
 * StringRecord, and its command code picks the event. Codes 0 and 3 carry content straight into
 * FileInfo and RichMessage events, code 5 parses key-value content whose Result value chooses
 * among four friend-related events, and the remaining known codes are only logged. dispatch
 * returns null whenever no event is built.
 */
package app.net.packet;

import java.util.Hashtable;

import app.event.Event;
import app.session.packet.FileInfo;
import app.session.packet.FriendRequest;
import app.session.packet.RichMessage;
import app.session.packet.StringPair;
import app.session.packet.TimedToken;
import app.session.packet.UserPacket;
import app.util.Logger;
import app.util.MessageCodec;

//服务器分发消息
public final class NtfEventDispatcher
{
    /**
     * Source of the sender name and offset passed into created events.
     */
    private SizedRecord sizedRecord;
    /**
     * Built from the SizedRecord's data in the constructor and parsed again on each dispatch call.
     */
    private StringRecord record;

    public NtfEventDispatcher(SizedRecord sizedRecord)
    {
        this.sizedRecord = sizedRecord;
        record = new StringRecord(sizedRecord.getData());
    }

    public final Event dispatch()
    {
    	
        Event event= null;
        // Parses the record, so the code, content and extra used below come from this data.
        record.readFrom();
        short command=record.getCode();
        switch(command){
        case 11:
            Logger.log("NtfMessageEventFilter", "关于自定义消息");
            break;

        case 1:
            Logger.log("NtfMessageEventFilter", "震动");
            break;

        case 0:
            // Name and offset come from the outer record, content and extra from the inner one;
            // the event type is 13.
            FileInfo fileInfo=new FileInfo(sizedRecord.getName(),record.getContent(),sizedRecord.getOffset());
            fileInfo.setExtra(record.getExtra());
            event = new Event(13, fileInfo);
            break;

        case 3:// 自动回复
            Logger.log("NtfMessageEventFilter", "自动回复");
            RichMessage richMessage = new RichMessage(sizedRecord.getName(), record.getContent(), sizedRecord.getOffset());
            event = new Event(34, richMessage);
            break;

        case 5://加好友
        	Logger.log("NtfMessageEventFilter", " 添加联系人相关");
        	Hashtable parsedMessage=MessageCodec.parseMessage(record.getContent());
        	// Unparseable content ends dispatch with null before any field is read.
        	if(null==parsedMessage){
        		return null;
        	}
        	String result=(String)parsedMessage.get("Result");
        	String selfUid=sizedRecord.getName();
        	String msg=(String)parsedMessage.get("Msg");
        	long pgid=MessageCodec.toLong((String)parsedMessage.get("PGID"));
        	String dispName=(String)parsedMessage.get("DispName");
        	// Result codes 784, 786, 769 and 785 map to event types 30, 31, 33 and 32; any other
        	// result leaves event null.
        	switch (MessageCodec.toInt(result))
        	{
        		case 784:
        			FriendRequest friendRequest=new FriendRequest(selfUid,dispName,pgid,msg);
            		event=new Event(30, friendRequest);
        		break;
        		case 786:
        			TimedToken timedToken=new TimedToken(selfUid,pgid);
            		event=new Event(31, timedToken);
        		break;
        		case 769:
        			UserPacket userPacket=new UserPacket(selfUid);
            		event=new Event(33, userPacket);
        		break;
        		case 785:
        			StringPair stringPair=new StringPair(selfUid,msg);
            		event=new Event(32, stringPair);
        		break;
        		default:
        		break;
        	}
            break;

        case 8:
            Logger.log("NtfMessageEventFilter", "插件查询命令");
            break;

        case 9:// 插件查询命令的应答
            Logger.log("NtfMessageEventFilter", "插件查询命令的应答");
            break;

        case 10:
            Logger.log("NtfMessageEventFilter", "插件邀请使用");
            break;
        case 6:
            Logger.log("NtfMessageEventFilter", "通知消息,比如对方正在输入消息");
            break;
        case 4:
            Logger.log("NtfMessageEventFilter", " 消息接收确认");
            break;
        case 2:
            Logger.log("NtfMessageEventFilter", "P2P模块相关的IMS信息交互消息");
            break;
        case 7:
            Logger.log("NtfMessageEventFilter", " 收到的群发消息");
            break;
        case 12:
            Logger.log("NtfMessageEventFilter", "即时焦点");
            break;
        // Unknown codes are logged with their number and produce no event.
        default:
            Logger.log("NtfMessageEventFilter", "there is no relative event for the cmd:" + record.getCode());
            break;
        }
        return event;
    }
}
