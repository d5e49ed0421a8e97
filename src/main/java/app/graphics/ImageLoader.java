package app.graphics;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageLoader
{
    /**
     * Read position shared by all calls. loadImageAt advances it and loadImages resets it to 0.
     */
    private static int byteOffset;
    public static Image loadImage(String s)
    {
        Image i = null;
        try
        {
            i = Image.createImage("/" + s);
        }
        catch (Exception e)
        {
            ErrorLog.log(e, "fileName "+s);
        }
        System.out.println(s + " ok");
        return i;

    }

    /**
     * The data at offset must be a 4-byte length followed by that many bytes of PNG content. The
     * content must start with the IHDR chunk data, because the prefix already ends with the IHDR
     * type.
     */
    public static Image loadImageAt(String fileName, int offset)
    {
        // PNG signature followed by the IHDR chunk length and type
        byte[] prefix = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82};
        // Empty IEND chunk with its CRC
        byte[] suffix = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
        ImageLoader i = new ImageLoader();
        int imageByteLength;
        byte[] pngImage;
        try
        {
            InputStream io = i.getClass().getResourceAsStream("/" + fileName);
            io.skip(offset);
            int byte1 = io.read();
            int byte2 = io.read();
            int byte3 = io.read();
            int byte4 = io.read();
            imageByteLength = Painter.argb(byte1, byte2, byte3, byte4); // 4 bytes give the length of the stored image data
            pngImage = new byte[prefix.length + imageByteLength + suffix.length]; // header + data + IEND chunk

            for (int pos = 0; pos < prefix.length; pos++)
            {
                pngImage[pos] = prefix[pos];
            }
            for (int pos = prefix.length; pos < (prefix.length + imageByteLength); pos++)
            {
                int imageByte = io.read();
                pngImage[pos] = (byte) imageByte;
            }
            for (int index = 0; index < suffix.length; index++)
            {
                pngImage[(prefix.length + imageByteLength) + index] = suffix[index];
            }
            io.read(); // Read one more byte past the image data
            io.close();
            io = null; // for garbage collector
            System.gc();
        }
        catch (Exception e)
        {
            ErrorLog.log(e, "!!no " + fileName);
            System.gc();
            return null;
        }
        // Advances past the length field and the data only. For example, lengths 100 then 50 give
        // offsets 0, 104 and 158. A failed call returns earlier and leaves the offset unchanged.
        byteOffset += imageByteLength + 4; // for next image search
        System.out.println(" " + byteOffset);
        System.out.println(fileName + "Ok");
        // Invalid PNG data throws here, outside the try, so it reaches the caller.
        return Image.createImage(pngImage, 0, pngImage.length);

    }

    public static Image[] loadImages(String fileName, int i_length)
    {
        Image i_array[] = null;
        byteOffset = 0; // reset offset
        i_array = new Image[i_length];
        for (int i = 0; i < i_length; i++)
        {
            // Reads at the current static offset. A null entry means the read failed, and later
            // entries retry the same offset.
            i_array[i] = loadImageAt(fileName, byteOffset);
            // offset gets modified by previous function
        }
        return i_array;
    }
}
