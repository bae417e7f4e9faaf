/*
 * Every handler answer and every interceptor refusal uses this type. The factories build either a
 * success with data or a failure from BaseCode or RespCode with null data. isFailure tells the two
 * apart by code.
 */
package store.shenglong.common.result;

import lombok.Getter;
import store.shenglong.admin.code.RespCode;
import store.shenglong.common.enumerate.BaseCode;

/**
 * The body of every answer: a code, its message and the data. Code "0" is success.
 */
@Getter
public class ApiResult
{
    private final String code;
    private final String msg;
    private final Object data;

    private ApiResult(String code, String msg, Object data)
    {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static ApiResult success()
    {
        return success(null);
    }

    public static ApiResult success(Object data)
    {
        return new ApiResult(BaseCode.SUCCESS.getCode(), BaseCode.SUCCESS.getMsg(), data);
    }

    public static ApiResult failure(BaseCode code)
    {
        return failure(code, code.getMsg());
    }

    /**
     * Keeps the code but lets the caller give its own message.
     */
    public static ApiResult failure(BaseCode code, String msg)
    {
        return new ApiResult(code.getCode(), msg, null);
    }

    public static ApiResult failure(RespCode code)
    {
        return new ApiResult(code.getCode(), code.getMsg(), null);
    }

    /**
     * Any code but "0" counts as failure, whichever enum it came from.
     */
    public static boolean isFailure(ApiResult result)
    {
        return !BaseCode.SUCCESS.getCode().equals(result.getCode());
    }
}
