/*
 * Abstract step between BasePlayer and concrete players such as PCMPlayer; it adds no members.
 */
package com.my.player;

public abstract class ConcretePlayer extends BasePlayer {

}
