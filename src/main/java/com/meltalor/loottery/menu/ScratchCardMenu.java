/*
 * Empty class with no members; holds no menu state.
 */
package com.meltalor.loottery.menu;

public class ScratchCardMenu {
}
