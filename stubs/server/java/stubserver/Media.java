// Stand-in for the app server's media files: template pictures and .docx twins, video thumbnails and clips, made at start-up.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

final class Media {
    private Media() {
    }

    /** A résumé template's preview: a plain placeholder in the template's own colour. */
    static byte[] templatePicture(Color accent) {
        return solid(300, 424, accent, "jpg");
    }

    /** The template's .docx twin: a real résumé document converted from its HTML outline. */
    static byte[] templateDocument(String title, String accentHex) throws DocConversion.ConversionException {
        String html = "<h1 style=\"text-align:center\">" + DocConversion.escape(title) + "</h1>"
                + "<p style=\"text-align:center\">姓名：张三 | 电话：138-0000-0000 | 邮箱：zhangsan@example.com</p>"
                + "<h2><span style=\"color:#" + accentHex + "\">求职意向</span></h2>"
                + "<p>岗位：行政专员　期望城市：北京　到岗时间：一周内</p>"
                + "<h2><span style=\"color:#" + accentHex + "\">教育背景</span></h2>"
                + "<table><tr><th>时间</th><th>学校</th><th>专业</th></tr>"
                + "<tr><td>2016.09-2020.06</td><td>某某大学</td><td>工商管理（本科）</td></tr></table>"
                + "<h2><span style=\"color:#" + accentHex + "\">工作经历</span></h2>"
                + "<p><b>2020.07-至今　某某科技有限公司　行政专员</b></p>"
                + "<ul><li>负责公司日常行政事务与会议安排</li><li>起草、排版公司通知与各类文档</li></ul>"
                + "<h2><span style=\"color:#" + accentHex + "\">技能证书</span></h2>"
                + "<ol><li>熟练使用Word、Excel、PowerPoint</li><li>英语六级</li></ol>"
                + "<h2><span style=\"color:#" + accentHex + "\">自我评价</span></h2>"
                + "<p>工作认真负责，善于沟通，具有良好的团队合作精神。</p>";
        return DocConversion.htmlToWord(html.getBytes(StandardCharsets.UTF_8));
    }

    /** A video's poster frame: a plain placeholder in a colour picked from the id. */
    static byte[] thumbnail(long videoId) {
        return solid(320, 180, Color.getHSBColor((videoId * 37 % 360) / 360f, 0.45f, 0.85f), "png");
    }

    /**
     * A tiny but well-formed MP4 (ISO base media file: "ftyp" and a "moov" holding only the movie
     * header). It has no tracks, so a player opens it and finds nothing to show.
     */
    static byte[] emptyMovie(long durationSeconds) {
        ByteBuffer b = ByteBuffer.allocate(28 + 116);
        b.putInt(28).put(ascii("ftyp")).put(ascii("isom")).putInt(0x200)
                .put(ascii("isom")).put(ascii("iso2")).put(ascii("mp41"));
        b.putInt(116).put(ascii("moov"));
        b.putInt(108).put(ascii("mvhd"));
        b.putInt(0); // version 0, no flags
        b.putInt(0).putInt(0); // creation and modification time
        b.putInt(1000).putInt((int) (durationSeconds * 1000)); // time scale, duration
        b.putInt(0x00010000).putShort((short) 0x0100).putShort((short) 0).putLong(0); // rate, volume, reserved
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int value : matrix) {
            b.putInt(value);
        }
        for (int i = 0; i < 6; i++) {
            b.putInt(0); // pre-defined
        }
        b.putInt(1); // next track id
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] solid(int w, int h, Color color, String format) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
