/**
 * Builds a frame's draw list without drawing anything itself: each enqueue method writes one entry
 * into slot currentCount of parallel static arrays held by GameUtil, then advanceQueue appends
 * that slot to queueOrder and moves currentCount around an 800-slot ring. The higher-level helpers
 * turn numbers into rows of digit glyphs cut from a strip image, lay text out on a fixed-width
 * grid, and expand sprite frame tables (a module's source rectangle plus per-piece offsets and a
 * mirror or transform code) into enqueueRectBox calls. Most enqueue methods first ask
 * GameUtil.isOnScreen and store nothing, leaving currentCount unchanged, when it rejects the box.
 * A slot's fields must all be written before advanceQueue, because that call moves currentCount on
 * to the next slot.
 */
public class RenderUtil {
    /**
     * Enqueues value as a left-to-right row of glyphs, most significant digit first, each cut from
     * a strip in which digit d sits at srcX = d * digitWidth on row srcY, and returns the digit
     * count; with draw false it only counts. Example: 305 with width 8 and spacing 1 gives glyphs
     * 3, 0, 5 at x, x+9, x+18 from srcX 24, 0, 40, and returns 3.
     */
    public static int drawDigits(int imageId, int value, int x, int y, int digitWidth, int spacing, int anchor, int depth, int digitHeight, int srcY, boolean draw) {
        int count = 0;
        // Ten entries hold every digit of a positive int, since its largest value has ten digits.
        int[] digits = new int[10];

        // Split the value into decimal digits, least significant first
        do {
            // The body runs before the test, so a value of 0 still yields one '0' digit and a
            // count of 1.
            digits[count] = value % 10;
            value /= 10;
            count++;
        } while (value > 0);

        if (draw) {
            for (int n = 0; n < count; n++) {
                // Digits were stored least significant first, so index count-1-n reads them most
                // significant first as n steps rightward.
                enqueueRectBox(imageId, x + n * (digitWidth + spacing), y, digits[count - 1 - n] * digitWidth, srcY, digitWidth, digitHeight, anchor, (byte) 0, depth);

            }

        }

        digits = null;
        return count;
    }

    /**
     * Same layout and count as drawDigits, but srcXOffset is added to every glyph's source x, so
     * the ten digit glyphs may start anywhere along row srcY. Example: digit 4 with width 8 and
     * offset 100 is cut from srcX 132.
     */
    public static int drawDigitsOffset(int imageId, int value, int x, int y, int digitWidth, int spacing, int anchor, int depth, int digitHeight, int srcXOffset, int srcY, boolean draw) {
        int count = 0;
        int[] digits = new int[10];

        do {
            digits[count] = value % 10;
            value /= 10;
            count++;
        } while (value > 0);

        if (draw) {
            for (int n = 0; n < count; n++) {
                enqueueRectBox(imageId, x + n * (digitWidth + spacing), y, digits[count - 1 - n] * digitWidth + srcXOffset, srcY, digitWidth, digitHeight, anchor, (byte) 0, depth);

            }

        }

        digits = null;
        return count;
    }

    /**
     * Enqueues "left separator right" from image 141 so that the whole group ends at x: the right
     * value is right-aligned on x, the separator glyph (srcX digitWidth*10) goes just left of it,
     * and the left value is right-aligned against the separator. Example with width 8 and a
     * two-digit right value: right glyphs at x-8 and x-17, separator at x-25, and the left value's
     * last digit at x-32.
     */
    public static final void drawBoxedNumber(int leftValue, int rightValue, int x, int y, int digitWidth, int digitHeight, int depth, int anchor) {
        int digitCount;
        // The returned digit count sets where the separator and the left number go, so this call
        // has to come first.
        digitCount = drawNumberRightAligned(141, rightValue, x, y, digitWidth, 1, anchor, depth, digitHeight, 0, true);
        // The glyph after the ten digits is the separator
        enqueueRectBox(141, x - digitWidth * digitCount - digitWidth - 1, y, digitWidth * 10, 0, digitWidth, digitHeight, anchor, (byte) 0, depth);

        // The left number's right edge is x minus the right number's digits plus one glyph for the
        // separator.
        drawNumberRightAligned(141, leftValue, x - digitWidth * (digitCount + 1), y, digitWidth, 1, anchor, depth, digitHeight, 0, true);
    }

    /**
     * Counts digits with a non-drawing call, then starts the left-to-right row half of
     * digitWidth*count to the left of x; the 1-pixel spacing is not part of that width. Example:
     * 123 with width 10 shifts x by 15, so glyphs start at x-15, x-4 and x+7.
     */
    public static void drawCenteredNumber(int imageId, int value, int x, int y, int digitWidth, int digitHeight, int depth, int anchor) {
        x = x - digitWidth * drawNumberRightAligned(imageId, value, x, y, digitWidth, 1, anchor, depth, digitHeight, 0, false) / 2;
        drawDigits(imageId, value, x, y, digitWidth, 1, anchor, depth, digitHeight, 0, true);
    }

    /**
     * Same as drawDigits with draw always true: enqueues the digits left to right from x and
     * returns how many there were.
     */
    public static int drawNumber(int imageId, int value, int x, int y, int digitWidth, int spacing, int anchor, int depth, int digitHeight, int srcY) {
        int count = 0;
        int[] digits = new int[10];

        do {
            digits[count] = value % 10;
            value /= 10;
            count++;
        } while (value > 0);

        {
            for (int n = 0; n < count; n++) {
                enqueueRectBox(imageId, x + n * (digitWidth + spacing), y, digits[count - 1 - n] * digitWidth, srcY, digitWidth, digitHeight, anchor, (byte) 0, depth);

            }

        }

        return count;
    }

    /**
     * Enqueues "left separator right" from image 140 running rightward from x, with the separator
     * glyph at srcX digitWidth*10. Example with width 8 and a two-digit left value: left glyphs at
     * x and x+9, separator at x+18, right value from x+27, so every gap is the same single pixel
     * as the gap between digits.
     */
    public static void drawLabeledNumber(int leftValue, int rightValue, int x, int y, int digitWidth, int digitHeight, int depth, int anchor) {
        int digitCount = drawNumber(140, leftValue, x, y, digitWidth, 1, anchor, depth, digitHeight, 0);
        enqueueRectBox(140, x + digitWidth * digitCount + 2, y, digitWidth * 10, 0, digitWidth, digitHeight, anchor, (byte) 0, depth);

        // Skips the left digits and the separator glyph, plus the 3 pixels of gaps placed before
        // it.
        drawNumber(140, rightValue, x + digitWidth * (digitCount + 1) + 3, y, digitWidth, 1, anchor, depth, digitHeight, 0);
    }

    /**
     * Enqueues value so that its least significant digit ends exactly at x and each more
     * significant digit steps left by digitWidth+spacing; returns the digit count even when draw
     * is false, which drawCenteredNumber and drawBoxedNumber use to measure. Example: 47 with
     * width 6 and spacing 1 puts '7' at x-6 and '4' at x-13.
     */
    public static int drawNumberRightAligned(int imageId, int value, int x, int y, int digitWidth, int spacing, int anchor, int depth, int digitHeight, int srcY, boolean draw) {
        int count = 0;
        int[] digits = new int[10];

        do {
            digits[count] = value % 10;
            value /= 10;
            count++;
        } while (value > 0);

        {
            for (int n = count - 1; n >= 0; n--) {
                if (draw) {
                    // As n counts down, count-1-n counts up from 0, so digits[0] (the ones digit)
                    // goes nearest to x and higher digits go further left.
                    enqueueRectBox(imageId, x - (count - 1 - n) * (digitWidth + spacing) - digitWidth, y, digits[count - 1 - n] * digitWidth, srcY, digitWidth, digitHeight, anchor, (byte) 0, depth);

                }

            }

        }

        return count;
    }

    /**
     * Lays text out on a grid of equal cells, one reference glyph wide and font height plus 2
     * tall, wrapping after width / charWidth characters, and enqueues each character as its own
     * text entry. Each character uses one ring slot, so long strings take many of the 800.
     */
    public static final void drawText(int x, int y, String text, int width) {
        int charWidth = GameCanvas.smallFont.charWidth('\u5B57');
        int height = GameCanvas.smallFont.getHeight();
        // width must be at least one cell wide; otherwise charsPerLine is 0 and the n %
        // charsPerLine below throws ArithmeticException for any non-empty text.
        int charsPerLine = width / charWidth;

        char[] chars = text.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            // Column n % charsPerLine and row n / charsPerLine pick the cell, and x is set to the
            // cell's middle, passed with value 17 in the anchor position, shape 4 and depth 30.
            // Example with 3 cells per line: character 4 goes to column 1, row 1.
            drawText((byte) 4, text.substring(n, n + 1), n % charsPerLine * charWidth + x + (charWidth) / 2, y + (n / charsPerLine) * (height + 2), 17, 0, 30);
        }
    }

    /**
     * Enqueues one frame of a tiled sprite: frames[frameIndex] holds four shorts per piece (module
     * index, transform code, x offset, y offset) and modules holds four shorts per module (srcX,
     * srcY, width, height). With flipX the piece's x offset is mirrored and its transform gets the
     * mirror bit, and each piece is shifted so its transformed rectangle stays in place. Example:
     * flipX, code 0, offset 10, width 16, x 100 gives drawX 74 with code 1.
     */
    public static final void drawTiledSprite(int imageId, int frameIndex, int x, int y, short frames[][], short modules[], boolean flipX, boolean unusedFlag, int depth) {
        try {
            short frame[] = frames[frameIndex];

            for (int n = 0; n < frame.length; n += 4) {
                // Shifting left by 2 multiplies the module index by 4, the stride of the flat
                // modules table.
                int moduleOffset = frame[n] << 2;
                int transform = frame[n + 1];
                short srcX = modules[moduleOffset];
                short srcY = modules[moduleOffset + 1];
                short width = modules[moduleOffset + 2];
                short height = modules[moduleOffset + 3];
                int baseX = x;
                int baseY = y;
                // Map the stored transform code to the renderer's transform code
                switch (transform) {
                    case 1:
                        transform = 2;
                        break;

                    case 2:
                        transform = 1;
                        break;

                    case 3:
                        transform = 3;
                        break;

                    case 4:
                        transform = 6;
                        break;

                    case 5:
                        transform = 4;
                        break;

                    case 6:
                        transform = 7;
                        break;

                    case 7:
                        transform = 5;
                        break;
                }
                int drawX;
                int drawY;
                // Mirroring negates the x offset, and XOR 2 toggles the mirror bit in the
                // intermediate numbering produced by the first switch.
                if (flipX) {
                    drawX = baseX - frame[n + 2];
                    drawY = baseY + frame[n + 3];
                    transform ^= 2;
                } else {
                    drawX = baseX + frame[n + 2];
                    drawY = baseY + frame[n + 3];
                }
                // Shift the position for the transformed module and map the code back
                switch (transform) {
                    // Each case moves the draw position by the module's width or height and turns
                    // the code back into the stored numbering; cases 5 to 7 shift x by height and
                    // y by width, treating the footprint as swapped. Example without flip: stored
                    // code 1 becomes 2 above, then here shifts drawX left by width and returns to
                    // 1.
                    case 1:
                        drawY -= height;
                        transform = 2;
                        break;

                    case 2:
                        drawX -= width;
                        transform = 1;
                        break;

                    case 3:
                        drawX -= width;
                        drawY -= height;
                        transform = 3;
                        break;

                    case 4:
                        transform = 5;
                        break;

                    case 5:
                        drawY -= width;
                        transform = 7;
                        break;

                    case 6:
                        drawX -= height;
                        transform = 4;
                        break;

                    case 7:
                        drawX -= height;
                        drawY -= width;
                        transform = 6;
                        break;
                }
                // Each piece uses the fixed anchor value 20 and its own transform code, so pieces
                // of one frame can be transformed differently.
                enqueueRectBox(imageId, drawX, drawY, srcX, srcY, width, height, 20, (byte) transform, depth);

            }
        } catch (Exception ex) {
            // Any exception, such as a bad frame or module index, ends the loop; pieces already
            // enqueued stay, and the frame index, image id and frame count are printed.
            System.out.println((new StringBuffer(String.valueOf(frameIndex))).append("   ").append(imageId).append("    ").append(frames.length).toString());

            ex.printStackTrace();
        }
    }

    /**
     * Each piece takes five shorts in parts (module index, x offset, mirrored x offset at index 3,
     * y offset at index 2, flip flag), and modules stores each module's rectangle as bytes read
     * unsigned, so coordinates reach 255. With flipX the mirrored offset is used and the flag is
     * inverted; any non-zero flag counts as 1.
     */
    public static void drawShortIndexedSprite(int imageId, int x, int y, boolean flipX, short parts[], byte modules[][], int depth) {
        for (int n = 0; n < parts.length; n += 5) {
            enqueueRectBox(imageId, x + parts[n + (flipX ? 3 : 1)], y + parts[n + 2], toUnsigned(modules[parts[n]][0]), toUnsigned(modules[parts[n]][1]), toUnsigned(modules[parts[n]][2]), toUnsigned(modules[parts[n]][3]), 36, flipX ? (byte) ((parts[n + 4] != 0) ? 0 : 1) : (byte) ((parts[n + 4] != 0) ? 1 : 0), depth);

        }

    }

    /**
     * Reinterprets a signed byte as 0 to 255: -1 becomes 255, -128 becomes 128, and non-negative
     * values stay as they are.
     */
    public static int toUnsigned(byte b) {
        int toReturn = b;
        if (b < 0) {
            toReturn = b + 256;
        }
        return toReturn;
    }

    /**
     * Same five-entry piece layout with byte entries: the module index is read unsigned (0 to
     * 255), while the offsets stay signed (-128 to 127). Flipping XORs the flag with 1, so only
     * its low bit toggles.
     */
    public static void drawByteIndexedSprite(int imageId, int x, int y, boolean flipX, short modules[][], byte parts[], int depth) {
        for (int n = 0; n < parts.length; n += 5) {
            enqueueRectBox(imageId, x + parts[n + (flipX ? 3 : 1)], y + parts[n + 2], modules[toUnsigned(parts[n])][0], modules[toUnsigned(parts[n])][1], modules[toUnsigned(parts[n])][2], modules[toUnsigned(parts[n])][3], 36, flipX ? (byte) (parts[n + 4] ^ 1) : parts[n + 4], depth);

        }

    }

    /**
     * Short pieces and short module rectangles, both used as they are; flipping picks the mirrored
     * x offset and toggles the flag's low bit.
     */
    public static void drawShortIndexedSpriteList(int imageId, int x, int y, boolean flipX, short modules[][], short parts[], int depth) {
        for (int n = 0; n < parts.length; n += 5) {
            enqueueRectBox(imageId, x + parts[n + (flipX ? 3 : 1)], y + parts[n + 2], modules[parts[n]][0], modules[parts[n]][1], modules[parts[n]][2], modules[parts[n]][3], 36, flipX ? (byte) (parts[n + 4] ^ 1) : (byte) parts[n + 4], depth);

        }

    }

    /**
     * Enqueues shape 2 over the given corners with a 0 to 360 arc, filled, value 36 in the anchor
     * position, fill 0; like enqueueRect, it is skipped when isOnScreen rejects it.
     */
    public static void drawFrame(int left, int top, int right, int bottom, int depth) {
        enqueueRect((byte) 2, left, top, right, bottom, 0, 360, true, 36, 0, depth);
    }

    /**
     * Both the byte piece list and the byte module rectangles are read through toUnsigned, so the
     * module index and the source coordinates range from 0 to 255, while the piece offsets stay
     * signed.
     */
    public static void drawByteIndexedByteList(int imageId, int x, int y, boolean flipX, byte modules[][], byte parts[], int depth) {
        for (int n = 0; n < parts.length; n += 5) {
            enqueueRectBox(imageId, x + parts[n + (flipX ? 3 : 1)], y + parts[n + 2], toUnsigned(modules[toUnsigned(parts[n])][0]), toUnsigned(modules[toUnsigned(parts[n])][1]), toUnsigned(modules[toUnsigned(parts[n])][2]), toUnsigned(modules[toUnsigned(parts[n])][3]), 36, flipX ? (byte) (parts[n + 4] ^ 1) : parts[n + 4], depth);

        }

    }

    /**
     * Short piece entries index the byte module table directly, and the module rectangles are read
     * unsigned.
     */
    public static void drawByteIndexedShortList(int imageId, int x, int y, boolean flipX, byte modules[][], short parts[], int depth) {
        for (int n = 0; n < parts.length; n += 5) {
            enqueueRectBox(imageId, x + parts[n + (flipX ? 3 : 1)], y + parts[n + 2], toUnsigned(modules[parts[n]][0]), toUnsigned(modules[parts[n]][1]), toUnsigned(modules[parts[n]][2]), toUnsigned(modules[parts[n]][3]), 36, flipX ? (byte) (parts[n + 4] ^ 1) : (byte) parts[n + 4], depth);

        }

    }

    /**
     * Places the glyph at srcX digitWidth*10 of the left image at x, with the left value
     * right-aligned just before it and the right value from the right image just after it, all
     * with zero spacing. Example with width 8, left 12 and right 5: '2' at x-8, '1' at x-16, glyph
     * at x, '5' at x+8.
     */
    public static void drawLabeledNumberBox(int leftImageId, int rightImageId, int leftValue, int rightValue, int x, int y, int digitWidth, int digitHeight, int depth, int anchor, int srcY) {
        enqueueRectBox(leftImageId, x, y, digitWidth * 10, srcY, digitWidth, digitHeight, anchor, (byte) 0, depth);
        drawNumberRightAligned(leftImageId, leftValue, x, y, digitWidth, 0, anchor, depth, digitHeight, srcY, true);
        drawNumber(rightImageId, rightValue, x + digitWidth, y, digitWidth, 0, anchor, depth, digitHeight, srcY);
    }

    // Records the current slot in draw order and advances through the 800-slot ring
    public static void advanceQueue() {
        GameUtil.queueOrder[GameUtil.queueSize++] = GameUtil.currentCount;
        // Only currentCount wraps: after slot 799 it returns to 0, so a slot is overwritten once
        // 800 further entries have been enqueued, whatever queueSize holds.
        if (++GameUtil.currentCount >= 800) {
            GameUtil.currentCount = 0;
        }
    }

    /**
     * Enqueues a text entry without the on-screen check; the anchor argument is stored in
     * slotColor. Slot fields not written here keep whatever an earlier entry in the same slot left
     * there.
     */
    public static void drawText(byte shape, String text, int left, int top, int anchor, int fillColor, int depth) {
        GameUtil.slotText[GameUtil.currentCount] = text;
        GameUtil.slotShape[GameUtil.currentCount] = shape;
        // The casts to short wrap coordinates outside -32768 to 32767.
        GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
        GameUtil.slotTop[GameUtil.currentCount] = (short) top;
        GameUtil.slotColor[GameUtil.currentCount] = anchor;
        GameUtil.slotFillColor[GameUtil.currentCount] = fillColor;
        GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;

        advanceQueue();
    }

    /**
     * Like the short text overload, but it also fills the source rectangle fields; it has no
     * on-screen check either.
     */
    public static void enqueueTextFull(byte shape, String text, int left, int top, int srcX, int srcY, int width, int height, int anchor, int fillColor, int depth) {
        GameUtil.slotText[GameUtil.currentCount] = text;
        GameUtil.slotShape[GameUtil.currentCount] = shape;
        GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
        GameUtil.slotTop[GameUtil.currentCount] = (short) top;
        GameUtil.slotColor[GameUtil.currentCount] = anchor;
        GameUtil.slotFillColor[GameUtil.currentCount] = fillColor;
        GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;
        GameUtil.slotX[GameUtil.currentCount] = (short) srcX;
        GameUtil.slotY[GameUtil.currentCount] = (short) srcY;
        GameUtil.slotWidth[GameUtil.currentCount] = (short) width;
        GameUtil.slotHeight[GameUtil.currentCount] = (short) height;

        advanceQueue();
    }

    /**
     * Stores a shape entry only when isOnScreen accepts left, top, right and bottom; otherwise
     * nothing is written and currentCount does not move.
     */
    public static void enqueueRect(byte shape, int left, int top, int right, int bottom, int arcStart, int arcSweep, boolean filled, int anchor, int fillColor, int depth) {
        if (GameUtil.isOnScreen(left, top, right, bottom, anchor)) {
            GameUtil.slotShape[GameUtil.currentCount] = shape;
            GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
            GameUtil.slotTop[GameUtil.currentCount] = (short) top;
            GameUtil.slotRight[GameUtil.currentCount] = (short) right;
            GameUtil.slotBottom[GameUtil.currentCount] = (short) bottom;
            GameUtil.slotArcStart[GameUtil.currentCount] = (short) arcStart;
            GameUtil.slotArcSweep[GameUtil.currentCount] = (short) arcSweep;
            GameUtil.slotFilled[GameUtil.currentCount] = filled;
            GameUtil.slotColor[GameUtil.currentCount] = anchor;
            GameUtil.slotFillColor[GameUtil.currentCount] = fillColor;
            GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;

            advanceQueue();
        }
    }

    /**
     * Enqueues a byte sprite id with no on-screen check; slotRight, slotBottom, slotY and the size
     * fields keep their earlier values.
     */
    public static void enqueueByteSprite(byte shape, byte sprite, int left, int top, int srcX, int anchor, byte align, int depth) {
        GameUtil.slotTextId[GameUtil.currentCount] = sprite;
        GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
        GameUtil.slotTop[GameUtil.currentCount] = (short) top;
        GameUtil.slotX[GameUtil.currentCount] = (short) srcX;
        GameUtil.slotColor[GameUtil.currentCount] = anchor;
        GameUtil.slotAlign[GameUtil.currentCount] = align;
        GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;
        GameUtil.slotShape[GameUtil.currentCount] = shape;

        advanceQueue();
    }

    /**
     * Culled like enqueueRect, but without the arc and filled fields.
     */
    public static void enqueueSprite(byte shape, int left, int top, int right, int bottom, int anchor, int fillColor, int depth) {
        if (GameUtil.isOnScreen(left, top, right, bottom, anchor)) {
            GameUtil.slotShape[GameUtil.currentCount] = shape;
            GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
            GameUtil.slotTop[GameUtil.currentCount] = (short) top;
            GameUtil.slotRight[GameUtil.currentCount] = (short) right;
            GameUtil.slotBottom[GameUtil.currentCount] = (short) bottom;
            GameUtil.slotColor[GameUtil.currentCount] = anchor;
            GameUtil.slotFillColor[GameUtil.currentCount] = fillColor;
            GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;

            advanceQueue();
        }
    }

    /**
     * Culled like enqueueRect, with the filled flag but without the arc fields.
     */
    public static void enqueueFlaggedSprite(byte shape, int left, int top, int right, int bottom, boolean filled, int anchor, int fillColor, int depth) {
        if (GameUtil.isOnScreen(left, top, right, bottom, anchor)) {
            GameUtil.slotShape[GameUtil.currentCount] = shape;
            GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
            GameUtil.slotTop[GameUtil.currentCount] = (short) top;
            GameUtil.slotRight[GameUtil.currentCount] = (short) right;
            GameUtil.slotBottom[GameUtil.currentCount] = (short) bottom;
            GameUtil.slotFilled[GameUtil.currentCount] = filled;
            GameUtil.slotColor[GameUtil.currentCount] = anchor;
            GameUtil.slotFillColor[GameUtil.currentCount] = fillColor;
            GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;

            advanceQueue();
        }
    }

    /**
     * Enqueues a whole image as shape 5: culled on the image's own width and height, with the
     * source rectangle spanning the full image from 0,0.
     */
    public static void enqueueImageAt(int imageId, int left, int top, int anchor, byte align, int depth) {
        if (GameUtil.isOnScreen(left, top, GameUtil.getImage(imageId).getWidth(), GameUtil.getImage(imageId).getHeight(), anchor)) {
            GameUtil.slotTextId[GameUtil.currentCount] = (short) imageId;
            GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
            GameUtil.slotTop[GameUtil.currentCount] = (short) top;
            GameUtil.slotX[GameUtil.currentCount] = 0;
            GameUtil.slotY[GameUtil.currentCount] = 0;
            GameUtil.slotWidth[GameUtil.currentCount] = (short) GameUtil.getImage(imageId).getWidth();
            GameUtil.slotHeight[GameUtil.currentCount] = (short) GameUtil.getImage(imageId).getHeight();
            GameUtil.slotColor[GameUtil.currentCount] = anchor;
            GameUtil.slotAlign[GameUtil.currentCount] = align;
            GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;
            GameUtil.slotShape[GameUtil.currentCount] = 5;

            advanceQueue();
        }
    }

    public static void enqueueImageScaled(byte shape, int imageId, int left, int top, int right, int bottom, int arcStart, int arcSweep, int x, int y, int width, int height, int color, byte align, int depth) {
        // Culling uses the image's natural size, with color passed in the anchor position, while
        // the stored source rectangle comes from x, y, width and height.
        if (GameUtil.isOnScreen(left, top, GameUtil.getImage(imageId).getWidth(), GameUtil.getImage(imageId).getHeight(), color)) {
            GameUtil.slotShape[GameUtil.currentCount] = shape;
            GameUtil.slotTextId[GameUtil.currentCount] = (short) imageId;
            GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
            GameUtil.slotTop[GameUtil.currentCount] = (short) top;
            GameUtil.slotRight[GameUtil.currentCount] = (short) right;
            GameUtil.slotBottom[GameUtil.currentCount] = (short) bottom;
            GameUtil.slotArcStart[GameUtil.currentCount] = (short) arcStart;
            GameUtil.slotArcSweep[GameUtil.currentCount] = (short) arcSweep;
            GameUtil.slotX[GameUtil.currentCount] = (short) x;
            GameUtil.slotY[GameUtil.currentCount] = (short) y;
            GameUtil.slotWidth[GameUtil.currentCount] = (short) width;
            GameUtil.slotHeight[GameUtil.currentCount] = (short) height;
            GameUtil.slotColor[GameUtil.currentCount] = color;
            GameUtil.slotAlign[GameUtil.currentCount] = align;
            GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;

            advanceQueue();
        }
    }

    /**
     * Like enqueueImageScaled, but the source rectangle is always the full image from 0,0.
     */
    public static void enqueueImageCropped(byte shape, int imageId, int left, int top, int right, int bottom, int arcStart, int arcSweep, int anchor, byte align, int depth) {
        if (GameUtil.isOnScreen(left, top, GameUtil.getImage(imageId).getWidth(), GameUtil.getImage(imageId).getHeight(), anchor)) {
            GameUtil.slotShape[GameUtil.currentCount] = shape;
            GameUtil.slotTextId[GameUtil.currentCount] = (short) imageId;
            GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
            GameUtil.slotTop[GameUtil.currentCount] = (short) top;
            GameUtil.slotRight[GameUtil.currentCount] = (short) right;
            GameUtil.slotBottom[GameUtil.currentCount] = (short) bottom;
            GameUtil.slotArcStart[GameUtil.currentCount] = (short) arcStart;
            GameUtil.slotArcSweep[GameUtil.currentCount] = (short) arcSweep;
            GameUtil.slotX[GameUtil.currentCount] = 0;
            GameUtil.slotY[GameUtil.currentCount] = 0;
            GameUtil.slotWidth[GameUtil.currentCount] = (short) GameUtil.getImage(imageId).getWidth();
            GameUtil.slotHeight[GameUtil.currentCount] = (short) GameUtil.getImage(imageId).getHeight();
            GameUtil.slotColor[GameUtil.currentCount] = anchor;
            GameUtil.slotAlign[GameUtil.currentCount] = align;
            GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;

            advanceQueue();
        }
    }

    /**
     * The source rectangle comes from box, with entries 0 to 3 as x, y, width and height, while
     * culling uses the full image size rather than box's width and height.
     */
    public static void enqueueImageInts(byte shape, int imageId, int left, int top, int right, int bottom, int arcStart, int arcSweep, int box[], int anchor, byte align, int depth) {
        if (GameUtil.isOnScreen(left, top, GameUtil.getImage(imageId).getWidth(), GameUtil.getImage(imageId).getHeight(), anchor)) {
            GameUtil.slotShape[GameUtil.currentCount] = shape;
            GameUtil.slotTextId[GameUtil.currentCount] = (short) imageId;
            GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
            GameUtil.slotTop[GameUtil.currentCount] = (short) top;
            GameUtil.slotRight[GameUtil.currentCount] = (short) right;
            GameUtil.slotBottom[GameUtil.currentCount] = (short) bottom;
            GameUtil.slotArcStart[GameUtil.currentCount] = (short) arcStart;
            GameUtil.slotArcSweep[GameUtil.currentCount] = (short) arcSweep;
            GameUtil.slotX[GameUtil.currentCount] = (short) box[0];
            GameUtil.slotY[GameUtil.currentCount] = (short) box[1];
            GameUtil.slotWidth[GameUtil.currentCount] = (short) box[2];
            GameUtil.slotHeight[GameUtil.currentCount] = (short) box[3];
            GameUtil.slotColor[GameUtil.currentCount] = anchor;
            GameUtil.slotAlign[GameUtil.currentCount] = align;
            GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;

            advanceQueue();
        }
    }

    /**
     * Every sprite and digit helper above ends here: it stores a shape 5 entry cut from sprite at
     * srcX and srcY with the given size, and is culled on that size.
     */
    public static void enqueueRectBox(int sprite, int left, int top, int srcX, int srcY, int width, int height, int anchor, byte align, int depth) {
        if (GameUtil.isOnScreen(left, top, width, height, anchor)) {
            GameUtil.slotTextId[GameUtil.currentCount] = (short) sprite;
            GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
            GameUtil.slotTop[GameUtil.currentCount] = (short) top;
            GameUtil.slotX[GameUtil.currentCount] = (short) srcX;
            GameUtil.slotY[GameUtil.currentCount] = (short) srcY;
            GameUtil.slotWidth[GameUtil.currentCount] = (short) width;
            GameUtil.slotHeight[GameUtil.currentCount] = (short) height;
            GameUtil.slotColor[GameUtil.currentCount] = anchor;
            GameUtil.slotAlign[GameUtil.currentCount] = align;
            GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;
            GameUtil.slotShape[GameUtil.currentCount] = 5;

            advanceQueue();
        }
    }

    /**
     * rect holds srcX, srcY, width and height as signed bytes widened directly, so each entry is
     * -128 to 127, unlike the toUnsigned reads in the sprite helpers.
     */
    public static void enqueueByteBox(int imageId, int left, int top, byte rect[], int anchor, byte align, int depth) {
        if (GameUtil.isOnScreen(left, top, rect[2], rect[3], anchor)) {
            GameUtil.slotTextId[GameUtil.currentCount] = (short) imageId;
            GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
            GameUtil.slotTop[GameUtil.currentCount] = (short) top;
            GameUtil.slotX[GameUtil.currentCount] = rect[0];
            GameUtil.slotY[GameUtil.currentCount] = rect[1];
            GameUtil.slotWidth[GameUtil.currentCount] = rect[2];
            GameUtil.slotHeight[GameUtil.currentCount] = rect[3];
            GameUtil.slotColor[GameUtil.currentCount] = anchor;
            GameUtil.slotAlign[GameUtil.currentCount] = align;
            GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;
            GameUtil.slotShape[GameUtil.currentCount] = 5;

            advanceQueue();
        }
    }

    /**
     * Same as enqueueByteBox with short rectangle entries stored as they are.
     */
    public static void enqueueShortBox(int imageId, int left, int top, short rect[], int anchor, byte align, int depth) {
        if (GameUtil.isOnScreen(left, top, rect[2], rect[3], anchor)) {
            GameUtil.slotTextId[GameUtil.currentCount] = (short) imageId;
            GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
            GameUtil.slotTop[GameUtil.currentCount] = (short) top;
            GameUtil.slotX[GameUtil.currentCount] = rect[0];
            GameUtil.slotY[GameUtil.currentCount] = rect[1];
            GameUtil.slotWidth[GameUtil.currentCount] = rect[2];
            GameUtil.slotHeight[GameUtil.currentCount] = rect[3];
            GameUtil.slotColor[GameUtil.currentCount] = anchor;
            GameUtil.slotAlign[GameUtil.currentCount] = align;
            GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;
            GameUtil.slotShape[GameUtil.currentCount] = 5;

            advanceQueue();
        }
    }

    /**
     * Same as enqueueByteBox with int rectangle entries narrowed to short, which wraps values
     * outside -32768 to 32767.
     */
    public static void enqueueIntBox(int imageId, int left, int top, int rect[], int anchor, byte align, int depth) {
        if (GameUtil.isOnScreen(left, top, rect[2], rect[3], anchor)) {
            GameUtil.slotTextId[GameUtil.currentCount] = (short) imageId;
            GameUtil.slotLeft[GameUtil.currentCount] = (short) left;
            GameUtil.slotTop[GameUtil.currentCount] = (short) top;
            GameUtil.slotX[GameUtil.currentCount] = (short) rect[0];
            GameUtil.slotY[GameUtil.currentCount] = (short) rect[1];
            GameUtil.slotWidth[GameUtil.currentCount] = (short) rect[2];
            GameUtil.slotHeight[GameUtil.currentCount] = (short) rect[3];
            GameUtil.slotColor[GameUtil.currentCount] = anchor;
            GameUtil.slotAlign[GameUtil.currentCount] = align;
            GameUtil.slotDepth[GameUtil.currentCount] = (short) depth;
            GameUtil.slotShape[GameUtil.currentCount] = 5;

            advanceQueue();
        }
    }
}
