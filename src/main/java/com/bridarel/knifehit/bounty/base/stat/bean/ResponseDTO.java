package com.bridarel.knifehit.bounty.base.stat.bean;

/**
 * 服务器的应答（{"code":0,"msg":"ok"}），内容不读
 */
public class ResponseDTO {
}
