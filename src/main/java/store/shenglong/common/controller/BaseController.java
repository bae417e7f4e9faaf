/*
 * Base of the controllers, giving each subclass field access to the injected StringRedisTemplate.
 */
package store.shenglong.common.controller;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

public class BaseController {

    @Autowired
    protected StringRedisTemplate redisTemplate;
}
