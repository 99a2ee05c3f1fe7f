// Stand-in for Minecraft 1.20.1's Screenshot (the real game can't be had here): writes the frame as a
// PNG under <gameDir>/screenshots. Nothing is drawn by the stand-in, so the image is the frame's clear
// colour at the window's size.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {
    }

    /** grab: saves the target as screenshots/name in the game directory and tells messages the outcome. */
    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) {
        File dir = new File(gameDirectory, "screenshots");
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(target.width(), target.height(), BufferedImage.TYPE_INT_RGB);
        int color = target.clearColor();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color);
            }
        }
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            if (!ImageIO.write(image, "png", file)) {
                throw new IOException("no PNG writer");
            }
            messages.accept(Component.m_237113_("Saved screenshot as " + name));
        } catch (IOException e) {
            messages.accept(Component.m_237113_("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
