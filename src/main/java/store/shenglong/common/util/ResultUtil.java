package store.shenglong.common.util;

import com.alibaba.fastjson.JSONObject;

import org.springframework.data.domain.Page;

public class ResultUtil
{
    /**
     * The page's content with its paging fields; callers may put VOs in place of the content.
     */
    public static JSONObject buildCommonResult(Page<?> page)
    {
        JSONObject result = new JSONObject();
        result.put("content", page.getContent());
        result.put("page", page.getNumber());
        result.put("size", page.getSize());
        result.put("totalElements", page.getTotalElements());
        result.put("totalPages", page.getTotalPages());
        return result;
    }
}
