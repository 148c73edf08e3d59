/*
 * Pairs a result code from the Code enum with an optional message. Static factories build each
 * instance, and fromCode turns a raw integer back into one. isSucc is true only for Code.OK.
 */
package com.welvavan.auth;

public class LoginCode
{
	public enum Code
	{
		ERR_100(100),
		ERR_PARA(102),
		ERR_DEFINE(104),
		ERR_TOKEN_OUTDATE(105),
		ERR_PATCH_ERROR(106),
		ERR_PATCH_NULL(107),
		ERR_NOTBIND(108),
		ERR_OPENID(109),
		ERR_QQ(110),

		OK(200),		

		ERR_UNKNOWN(300),			//未知错误
		ERR_CLIENT(301),			//客户端登录错误
		ERR_SERVER(302),			//服务器登录错误
		/**
		 * Integer.MAX_VALUE keeps this value apart from every other constant, which all lie
		 * between 100 and 404.
		 */
		ERR_CONNECT(Integer.MAX_VALUE),			//连接服务器失败
		ERR_PAY_TOKEN(400),
		ERR_PAY_UNCONFIRM(401),		//支付未确认
		ERR_PAY_FAIL(402),
		ERR_FINDPWD_OK(403),		//忘记密码后成功重置密码
		ERR_BIND_OTHER(404);

        private int m_val;

        Code(int val){
            m_val = val;
        }

        public int Value() {
            return m_val;
        }
	}
	
	//登录代码
	private Code code;
	
	//登录信息，对于ERR_CLIENT，其它错误有效
	private String message;
	
	/**
	 * The message stays null here.
	 */
	private LoginCode(Code code)
	{
		this.code = code;
	}
	
	private LoginCode(Code code, String message)
	{
		this.message = message;
		this.code = code;
	}
	
	public Code getCode()
	{
		return code;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public boolean isSucc()
	{
		return code == Code.OK;
	}
	
	public static LoginCode newClientError(String message)
	{
		return new LoginCode(Code.ERR_CLIENT, message);
	}
	
	public static LoginCode newServerError(String message)
	{
		return new LoginCode(Code.ERR_SERVER, message);
	}
	
	public static LoginCode create(Code code, String message)
	{
		return new LoginCode(code, message);
	}
	
	public static LoginCode success()
	{
		return new LoginCode(Code.OK, "登录成功");
	}
	
	/**
	 * Only ERR_DEFINE, ERR_PATCH_ERROR and ERR_PATCH_NULL keep the caller's message. The other
	 * matched codes get fixed text. Any unlisted value falls to ERR_UNKNOWN, so fromCode(200, "x")
	 * yields ERR_UNKNOWN, not OK, and 105 is not mapped to ERR_TOKEN_OUTDATE.
	 */
	public static LoginCode fromCode(int code, String message)
	{
		LoginCode ret = null;
		if (code == Code.ERR_DEFINE.Value()) {
			ret = create(Code.ERR_DEFINE, message);
		} else if (code == Code.ERR_PARA.Value()) {
			// The caller's message is dropped for ERR_PARA.
			ret = create(Code.ERR_PARA, "参数不合法");		
		} else if (code == Code.ERR_PATCH_ERROR.Value()) {
			ret = create(Code.ERR_PATCH_ERROR, message);		
		} else if (code == Code.ERR_PATCH_NULL.Value()) {
			ret = create(Code.ERR_PATCH_NULL, message);			
		} else if (code == Code.ERR_CLIENT.Value()) {
			ret = create(Code.ERR_CLIENT, "客户端登录错误");					
		} else if (code == Code.ERR_SERVER.Value()) {
			ret = create(Code.ERR_SERVER, "登录服务器错误");								
		} else if(code == Code.ERR_CONNECT.Value()) {
			ret = create(Code.ERR_CONNECT, "连接服务器失败，请检查当前网络情况");
		} else {
			ret = create(Code.ERR_UNKNOWN, "登录未知错误");
		}
		
		return ret;
	}
}
