/*
 * Plain holder for one server reply, filled through setters. data stays raw JSON text for the
 * caller to parse according to dataType. simpleName can be set, but this class gives no way to
 * read it back.
 */
package nyk.gf.com.nyklib.bean;

/**
 * 服务器一次应答：状态码、提示信息、数据（JSON 文字）和数据类型，
 * simpleName 记下发出请求的界面
 */
public class ResultInfo {

    private int status;
    private String message;
    private String data;
    private String dataType;
    private String simpleName;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }
}
