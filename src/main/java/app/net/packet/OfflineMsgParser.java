package app.net.packet;

import app.session.packet.SearchPacket;
import app.util.Logger;
import java.util.Vector;

/**
 * 解析离线消息
 */
public final class OfflineMsgParser{
	private PropertyPacket packet;

	public OfflineMsgParser(PropertyPacket packet){
		this.packet=packet;
	}

	final Vector parse(){
		int count=packet.readNumberProp();
		Vector result=new Vector();
		for(int i=0;i<count;i++){
			byte versionCode=packet.readByte();
			String from=packet.readStringProp();
			byte opts=packet.readByteProp();
			int timestamp=packet.readIntProp();
			byte[]binary=packet.readBytesProp();
			//跳过已读4个属性之外的属性
			int bodyLength=versionCode-4;
			if(versionCode > 4){
				packet.skipProps(bodyLength);
			}
			StringRecord record=new StringRecord(binary);
			record.readFrom();
			int cmd=record.getCode();
			switch(cmd){
				case 5:
					opts=2;
					break;
				default:
					Logger.log("OfflineMsgHelper",
						"there is no relative event for the cmd:"
						+record.getCode());
			}
			String content=record.getContent();
			result.addElement(new SearchPacket(from,opts,timestamp,content));
		}
		return result;
	}
}
