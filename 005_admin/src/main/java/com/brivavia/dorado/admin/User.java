/*
 * Holds a user's name, password and role set as mutable properties and checks role membership
 * against that set.
 */
package com.brivavia.dorado.admin;

import java.util.Set;

/**
 * 用户对象。
 * 
 */
public class User {
    private String name;
    private String password;
    /**
     * Untyped set that isMemberOf searches for role names; may be null.
     */
    private Set roles;

    /**
     * @return 该用户名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置用户名称。
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
    
    public Set getRoles() {
        return roles;
    }

    public void setRoles(Set roles) {
        this.roles = roles;
    }

    /**
     * 判断此用户是否拥有某个角色。
     * @param role 角色名称
     * @return true为该用户拥有此角色。
     */
    public boolean isMemberOf(String role) {
        // Null roles mean membership in no role, so false is returned.
        if (roles != null) {
            return roles.contains(role);
        }
        return false;
    }
}
