/*
 * Empty marker class that carries no members or behaviour.
 */
package com.example;

public final class ShetabApplication_ComponentTreeDeps {
}
