/*
 * Lets a type draw extra content onto an AWT Graphics surface.
 */
package interfaces;

import java.awt.Graphics;

public interface IRenderable {
    void Render(Graphics g);
}
