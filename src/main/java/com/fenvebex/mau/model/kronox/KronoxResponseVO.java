/*
 * An empty class that declares no fields or methods.
 */
package com.fenvebex.mau.model.kronox;

public class KronoxResponseVO {
}
