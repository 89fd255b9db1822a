/*
 * Encodes one client websocket frame per writeFrame call onto the wrapped stream. The first byte
 * carries the final bit and the opcode, the length header carries the mask bit and is sized to the
 * payload, and a fresh four-byte mask from one shared SecureRandom follows. Then come the payload
 * bytes XORed with that mask, and a flush. Stream failures come out as UncheckedIOException.
 */
package websocket;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import sockets.SocketEventHandler;

/** Writes websocket frames as a client: final, masked, one per call. */
public final class FrameWriter {
   public static final Charset charset = StandardCharsets.UTF_8;
   private static final SecureRandom random = new SecureRandom();
   public SocketEventHandler callback;
   private final OutputStream out;

   public FrameWriter(OutputStream out) {
      this.out = out;
   }

   public void writeFrame(byte opcode, byte[] payload) {
      byte[] mask = new byte[4];
      random.nextBytes(mask);
      int length = payload.length;
      try {
         // OR-ing with 0x80 sets the final bit, so a text opcode of 1 gives 0x81.
         this.out.write(0x80 | opcode);
         // Lengths 0 to 125 fit in the length byte itself: a 2-byte payload gives 0x82, with the
         // mask bit set.
         if (length < 126) {
            this.out.write(0x80 | length);
         } else if (length < 65536) {
            this.out.write(new byte[] {(byte)(0x80 | 126), (byte)(length >> 8), (byte)length});
         } else {
            this.out.write(0x80 | 127);
            // Eight big-endian bytes follow. The length is a non-negative int, so the first four
            // bytes are zero.
            for (int shift = 56; shift >= 0; shift -= 8) {
               this.out.write((int)((long)length >> shift));
            }
         }
         this.out.write(mask);
         byte[] masked = new byte[length];
         for (int index = 0; index < length; ++index) {
            // Byte i is XORed with mask byte i mod 4. The receiver applies the same XOR to get the
            // payload back.
            masked[index] = (byte)(payload[index] ^ mask[index % 4]);
         }
         this.out.write(masked);
         this.out.flush();
      } catch (IOException error) {
         throw new UncheckedIOException(error);
      }
   }
}
