// Stand-in for Thingle: the source of a page's input.
package org.newdawn.slick.thingle.spi;

public interface ThingleInput {
}
