/*
 * Reads a list of offline messages starting at the packet's current position. Each entry becomes a
 * SearchPacket built from the sender, a type, a timestamp and the content of an embedded
 * StringRecord.
 */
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
		// The number of entries comes from a number property, whose width is set by its tag.
		int count=packet.readNumberProp();
		Vector result=new Vector();
		for(int i=0;i<count;i++){
			// Each entry starts with its own property-count byte. Four properties are read next,
			// so a count of 6 leads to skipping 2 more.
			byte propertyCount=packet.readByte();
			String from=packet.readStringProp();
			byte type=packet.readByteProp();
			int timestamp=packet.readIntProp();
			byte[]binary=packet.readBytesProp();
			//跳过已读4个属性之外的属性
			int extraCount=propertyCount-4;
			if(propertyCount > 4){
				packet.skipProps(extraCount);
			}
			StringRecord record=new StringRecord(binary);
			record.readFrom();
			int cmd=record.getCode();
			switch(cmd){
				// Command 5 replaces the type read from the packet with 2. Any other command keeps
				// the read type and is only logged.
				case 5:
					type=2;
					break;
				default:
					Logger.log("OfflineMsgHelper",
						"there is no relative event for the cmd:"
						+record.getCode());
			}
			String content=record.getContent();
			result.addElement(new SearchPacket(from,type,timestamp,content));
		}
		return result;
	}
}
