package store.shenglong.common.dto;

import org.springframework.data.domain.PageRequest;

import lombok.Getter;
import lombok.Setter;
import store.shenglong.common.util.StringUtil;

/**
 * The query of a list handler: a keyword to search for, and the page (from 0) and its size.
 */
@Getter
@Setter
public class PageDTO
{
    private String keyword;
    private int page = 0;
    private int size = 10;

    /**
     * The LIKE pattern of the keyword; with no keyword it matches every row.
     */
    public String getLikeName()
    {
        return "%" + (StringUtil.isNotBlank(keyword) ? keyword.trim() : "") + "%";
    }

    public PageRequest toPageRequest()
    {
        return PageRequest.of(page, size);
    }
}
