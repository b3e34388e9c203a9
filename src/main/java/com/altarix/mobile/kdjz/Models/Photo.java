/*
 * Abstract Model subtype that declares no members of its own.
 */
package com.altarix.mobile.kdjz.Models;

public abstract class Photo extends Model{
}
