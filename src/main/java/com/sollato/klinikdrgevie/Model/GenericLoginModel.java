package com.sollato.klinikdrgevie.Model;

/**
 * The answer to a login: the account under "result".
 */
public class GenericLoginModel extends GenericModelObject<LoginModel> {
}
