/*
 * Carries a payment outcome as an enum status plus a display message. Both constructors are
 * private, so instances come only from the static factories. fromCode maps a numeric status onto
 * the enum: for some codes it attaches fixed text, and for others it keeps the caller's message.
 * isSucc is true only for OK.
 */
package com.welvavan.ipaynow;

public class PayCode
{

    public static enum Code{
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
        ERR_UNKNOWN(300),
        ERR_CLIENT(301),
        ERR_SERVER(302),
        ERR_PAY_TOKEN(400),
        ERR_PAY_UNCONFIRM(401),
        ERR_PAY_FAIL(402),
        ERR_FINDPWD_OK(403),
        ERR_BIND_OTHER(404);

        /**
         * Returns the number each constant was declared with, which is what fromCode compares
         * against.
         */
        public int Value(){
            return m_val;
        }
        private Code(int value)
        {
            m_val = value;
        }
        private int m_val;

    }

    private Code code;
    private String message;

    public Code getCode(){return code;}
    public String getMessage(){return message;}
    public boolean isSucc(){return (code == Code.OK);}


    /**
     * Leaves message null, so toString prints message='null' and getMessage returns null.
     */
    private PayCode(Code code){this.code = code;}
    private PayCode(Code code, String message){
        this.message = message;
        this.code = code;
    }
    @Override
    public String toString()
    {
        return "PayCode{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    public static PayCode createClientError(String message){
        return new PayCode(Code.ERR_CLIENT, message);
    }
    public static PayCode createServerError(String message){
        return new PayCode(Code.ERR_SERVER, message);
    }
    public static PayCode of(Code code, String message){
        return new PayCode(code, message);
    }
    public static PayCode success(){
        // Success always carries the fixed Chinese success text, never a caller-supplied message.
        return new PayCode(Code.OK, "支付成功");
    }
    /**
     * Only six numbers are matched: 104, 301, 302, 401, 402 and 100. For example, 402 gives
     * ERR_PAY_FAIL with fixed text and drops the given message, while 104 and 100 keep the
     * caller's message. Every other value, including 200 and the other declared codes, falls
     * through to ERR_UNKNOWN.
     */
    public static PayCode fromCode(int msg, String message){
        if(msg == Code.ERR_DEFINE.Value()){return of(Code.ERR_DEFINE, message);}
        else if(msg == Code.ERR_CLIENT.Value()){ return of(Code.ERR_CLIENT, "客户端错误");}
        else if(msg == Code.ERR_SERVER.Value()){return of(Code.ERR_SERVER, "注册服务器错误");}
        else if(msg == Code.ERR_PAY_UNCONFIRM.Value()){return of(Code.ERR_PAY_UNCONFIRM, "支付结果确认中");}
        else if(msg == Code.ERR_PAY_FAIL.Value()){return of(Code.ERR_PAY_FAIL, "支付失败");}
        else if(msg == Code.ERR_100.Value()){return of(Code.ERR_100, message);}
        else{return of(Code.ERR_UNKNOWN, "未知错误");}

    }
}
