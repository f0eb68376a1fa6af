/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves; the game only names it as a
 * field's type, so it has no members.
 */
package com.nokia.mid.sound;

public class Sound
{
}
