/*
 * Signs and reads the HS256 JWTs that serve as login tokens. createJWT signs the claims, subject,
 * issue time and expiry with the secret's UTF-8 bytes, and validateJWT checks a token against the
 * same bytes. getClaimsParam reads the payload without any check.
 */
package store.shenglong.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import store.shenglong.common.enumerate.BaseCode;
import store.shenglong.common.result.ApiResult;

public class JWTUtil
{
    public static String createJWT(Map<String, Object> claims, String subject, String secret, Date expiry)
    {
        // setClaims replaces the whole claim map, so the subject, issue time and expiry must be
        // set after it or they would be lost.
        return Jwts.builder()
                   .setClaims(claims)
                   .setSubject(subject)
                   .setIssuedAt(new Date())
                   .setExpiration(expiry)
                   .signWith(SignatureAlgorithm.HS256, secret.getBytes(StandardCharsets.UTF_8))
                   .compact();
    }

    /**
     * Checks the signature and the expiry: success holds the Claims, an expired token fails with
     * TOKEN_EXPIRE and any other bad or missing token with TOKEN_INVALID.
     */
    public static ApiResult validateJWT(String token, String secret)
    {
        try
        {
            Claims claims = Jwts.parser()
                                .setSigningKey(secret.getBytes(StandardCharsets.UTF_8))
                                .parseClaimsJws(token)
                                .getBody();
            return ApiResult.success(claims);
        }
        catch (ExpiredJwtException e)
        {
            // ExpiredJwtException is a JwtException, so it has to be caught first to answer
            // TOKEN_EXPIRE.
            return ApiResult.failure(BaseCode.TOKEN_EXPIRE);
        }
        catch (JwtException | IllegalArgumentException e)
        {
            // IllegalArgumentException covers a null or empty token, e.g. a request with no
            // admin-token header.
            return ApiResult.failure(BaseCode.TOKEN_INVALID);
        }
    }

    /**
     * The payload as JSON, read without checking the signature or the expiry.
     */
    public static JSONObject getClaimsParam(String token)
    {
        // The payload is the second dot-separated part, in Base64url; a string with no dot throws
        // ArrayIndexOutOfBoundsException.
        String payload = token.split("\\.")[1];
        return JSON.parseObject(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
    }
}
