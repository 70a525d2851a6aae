package com.cydavik.cc.bl.util;

public class UnicodeUtil {

	public static String convertToUnicode(String str){
		if(str == null || str.trim().equals("")){
			return str;
		}
		char[] forConvert = str.toCharArray();	
		StringBuffer sb = new StringBuffer();
		for(int c=0; c<forConvert.length; c++){
			if(String.valueOf(Integer.toHexString((int)forConvert[c])).length() == 1){
					sb.append("\\u000");
					sb.append(Integer.toHexString((int)forConvert[c]));
			}else if(String.valueOf(Integer.toHexString((int)forConvert[c])).length() == 2){
				sb.append("\\u00");
				sb.append(Integer.toHexString((int)forConvert[c]));
			}else if(String.valueOf(Integer.toHexString((int)forConvert[c])).length() == 3){
				sb.append("\\u0");
				sb.append(Integer.toHexString((int)forConvert[c]));
			}else if(String.valueOf(Integer.toHexString((int)forConvert[c])).length() == 4){
				sb.append("\\u");
				sb.append(Integer.toHexString((int)forConvert[c]));
			}
		}
		return sb.toString();
	}
	public static String convertFromUnicode(String str){
		if(str == null || str.toLowerCase().indexOf("\\u") == -1) return str;
		String buffer = "";
		StringBuffer returnSb = new StringBuffer("");
		StringBuffer sb = new StringBuffer(str);
		for(int c=0; c<sb.length(); c++){
			try {
				buffer += sb.charAt(c);
				if(((""+sb.charAt(c)).equals("\\") & buffer.length() > 1 ) || sb.length()-1 == c){
					buffer = buffer.replace("\\","");
					buffer= buffer.replace("u","");
					returnSb.append(""+(char)Integer.parseInt(buffer,16));
					buffer = "\\";
				}
			}catch(Exception e){
				return str;	
			}			
		}
		return returnSb.toString();
	}

	public static void main(String[] args) {
		String s = convertFromUnicode("\\utokg");
		System.out.println("s:"+s);
	}

}
