package com.calratro.httpclient;

public class INHTTPCommand {
	public static INHTTPCommand getNewInstance(){
		return new INHTTPCommand();
	}
	
	/**
	 * exec a method in a INWebController
	 * @param classtocall -> the class against exec
	 * @param method -> the current method
	 * @param param -> the parameters in param=value format separated by ::
	 * @return return a string to get request
	 */
	public String getExecuteMethodURL(Class classtocall,String method,String param){
		
		// Builds only the command part; sendCommand adds the server URL and credentials. Unlike
		// sendCommandExecuteMethod, no "::" is added after param, so param must end with "::"
		// itself. For example, "id=5::" gives "...method=m::id=5::".
		return "callappcommand?command=executemethod::class="+classtocall.getCanonicalName()+"::"+
		  "method="+method+"::"+param;
		
		
	}
	
	
	/**
	 * exec a method in a INWebController
	 * @param classtocall -> the class against exec
	 * @param method -> the current method
	 * @param param -> the parameters in param=value format separated by ::
	 * @return return a string to get request
	 */
	public String getExecuteMethodURL(String classtocall,String method,String param){
		
		return "callappcommand?command=executemethod::class="+classtocall+"::"+
		  "method="+method+"::"+param;
		
		
	}
}
