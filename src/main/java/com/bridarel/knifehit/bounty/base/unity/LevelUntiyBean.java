/*
 * Bean for Unity level messages, holding the level type as a string.
 */
package com.bridarel.knifehit.bounty.base.unity;

/**
 * Unity 过关消息：type 1 普通关，2 boss 关，3 奖金关
 */
public class LevelUntiyBean {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
