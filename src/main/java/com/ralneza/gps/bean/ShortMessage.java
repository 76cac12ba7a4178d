/*
 * Builds an encoded command string from a SIM number, IP, port and flag value. toByte packs a
 * 25-byte frame: 6 time bytes at offset 0, 10 SIM bytes at 6, 4 IP bytes at 16, 2 port bytes at
 * 20, 1 flag byte at 22 and a 2-byte checksum at 23. getEncryptAsciiStr then runs the frame
 * through increase and a per-byte transform, hex-encodes it and adds a fixed prefix. Each call
 * reads the current clock, so repeated calls give different output.
 */
package com.ralneza.gps.bean;

import com.ralneza.gps.util.ArrayUtil;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.EncodeUtil;
import com.ralneza.gps.util.StringUtil;

public class ShortMessage
{
	private String codeStr;

	private String flagStr;

	private String headStr;

	private String ipStr;

	private int ShortMsgLength;

	private String simCodeStr;

	private String portStr;

	public ShortMessage(String simCode, String ip, String port, String flagStr)
	{
		this.headStr = "#SL";
		this.codeStr = "Z";
		this.ShortMsgLength = 54;
		this.simCodeStr = simCode;
		this.ipStr = ip;
		this.portStr = port;
		this.flagStr=flagStr;
	}
	
	/**
	 * 
	 * 递增运算
	 */
	public byte[] increase(byte[] inbytes)
	{
		byte[] temp = new byte[inbytes.length];
		for (int i = 0; i < inbytes.length; i++)
		{
			if (i == 0)
			{
				temp[i] = inbytes[i];
			} else
			{
				temp[i] = (byte) (inbytes[i] + inbytes[i - 1]);
			}
		}
		return temp;
	}

	/**
	 * 获取加密后的短信
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getEncryptAsciiStr() throws Exception
	{
		byte[] shortMsgByte = this.toByte();
		shortMsgByte = this.increase(shortMsgByte);
		for (int i = 0; i < shortMsgByte.length; i++)
		{
			// Java precedence makes this (swap(b) - 115) ^ 0x6c: the subtraction runs before the
			// XOR, and the result is cast back to a byte.
			shortMsgByte[i] = (byte) (EncodeUtil.swap(shortMsgByte[i]) - 115 ^ 0x6c);
		}
		// Spaces are removed after hex conversion so the prefix is followed by one unbroken hex
		// string.
		String asciiStr = EncodeUtil.getHexStr(shortMsgByte);
		asciiStr = asciiStr.replaceAll(" ", "");
		return "#SLZ" + asciiStr;
	}

	/**
	 * 命令转化成字节
	 * @throws Exception 
	 */
	public byte[] toByte() throws Exception
	{
		// 25 bytes: the offsets used below run from 0 to 24.
		byte[] retByte = new byte[25];
		String milisecond = DateUtil.getSysFormat("SS");
		// Forces exactly two fraction digits, e.g. "7" becomes "07" and "123" becomes "23", so the
		// time string below has 12 hex digits for 6 bytes.
		if (milisecond.length() == 1)
		{
			milisecond = "0" + milisecond;
		} else if (milisecond.length() == 3)
		{
			milisecond = milisecond.substring(1);
		}
		// 处理时间
		String time = milisecond + DateUtil.getSysFormat("ssmmHHddMM");
		byte[] timeByte = EncodeUtil.HexString2Bytes(time, 6);
		ArrayUtil.setByteMember(retByte, timeByte, 0);
		// 处理手机号
		String simCode = this.simCodeStr;
		// Right-pads with F to 20 characters, e.g. an 11-digit number gets 9 F's. A number longer
		// than 20 characters is left as is, and a null simCodeStr throws NullPointerException
		// here.
		if (simCode.length() < 20)
		{
			int count = simCode.length();
			for (int i = count; i < 20; i++)
			{
				simCode = simCode + "F";
			}
		}
		simCode = EncodeUtil.toBCDEncode(StringUtil.switchOddEvenStr(simCode));
		byte[] simByte = EncodeUtil.HexString2Bytes(simCode, 10);
		ArrayUtil.setByteMember(retByte, simByte, 6);
		// 处理IP
		String[] ipArray = StringUtil.splitStr(ipStr, ".");
		String ipHexStr = "";
		for (int i = 0; i < ipArray.length; i++)
		{
			ipHexStr += EncodeUtil.int2HexStr(Integer.parseInt(ipArray[i]), 2);
		}
		byte[] ipByte = EncodeUtil.HexString2Bytes(ipHexStr, 4);
		ArrayUtil.setByteMember(retByte, ipByte, 16);
		// 处理端口
		String portHexStr = EncodeUtil
				.int2HexStr(Integer.parseInt(portStr), 4);
		// The port string is converted with width 4, giving the 2 bytes at offset 20; parseInt
		// throws on a non-numeric port.
		byte[] portByte = EncodeUtil.HexString2Bytes(portHexStr, 2);
		ArrayUtil.setByteMember(retByte, portByte, 20);
		//处理标志
		String flagHexStr=EncodeUtil.int2HexStr(Integer.parseInt(flagStr),2);
		// flagStr is parsed as decimal and fills the single byte at offset 22.
		byte[] flagByte=EncodeUtil.HexString2Bytes(flagHexStr, 1);
		ArrayUtil.setByteMember(retByte, flagByte, 22);
		
		// 处理checksum
		int check = 0;
		// Adds the unsigned values of bytes 0 to 22, flag included. Bytes 23 and 24 are skipped
		// because they receive the checksum. The sum is at most 23*255 = 5865, so it fits in four
		// hex digits.
		for (int i = 0; i < retByte.length - 2; i++)
		{
			check += EncodeUtil.getUnsignValue(retByte[i]);
		}
		String checkHexStr = EncodeUtil.int2HexStr(check, 4);
		byte[] checkByte = EncodeUtil.HexString2Bytes(checkHexStr, 2);
		ArrayUtil.setByteMember(retByte, checkByte, 23);
		return retByte;
	}

	public String getCodeStr()
	{
		return codeStr;
	}

	public void setCodeStr(String codeStr)
	{
		this.codeStr = codeStr;
	}

	public String getFlagStr()
	{
		return flagStr;
	}

	public void setFlagStr(String flagStr)
	{
		this.flagStr = flagStr;
	}

	public String getHeadStr()
	{
		return headStr;
	}

	public void setHeadStr(String headStr)
	{
		this.headStr = headStr;
	}

	public String getIpStr()
	{
		return ipStr;
	}

	public void setIpStr(String ipStr)
	{
		this.ipStr = ipStr;
	}

	public int getShortMsgLength()
	{
		return ShortMsgLength;
	}

	public String getSimCodeStr()
	{
		return simCodeStr;
	}

	public void setSimCodeStr(String simCodeStr)
	{
		this.simCodeStr = simCodeStr;
	}

	public String getPortStr()
	{
		return portStr;
	}

	public void setPortStr(String portStr)
	{
		this.portStr = portStr;
	}
}
