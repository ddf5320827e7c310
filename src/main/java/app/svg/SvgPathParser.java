/*
 * Turns SVG path-data text into an android.graphics.Path, covering move, line, horizontal,
 * vertical, cubic, smooth cubic, quadratic, arc and close commands in absolute and relative form.
 * parsePath walks the string with a PathTokenizer and carries three things between commands: the
 * current point, the start of the subpath and the last control point. Arcs are handed to
 * appendArc, which works out the ellipse centre and angles from the endpoint form and draws them
 * with arcTo. The static RectF and Matrix buffers are reused by every arc instead of being
 * allocated per call.
 */
package app.svg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.regex.Pattern;

public class SvgPathParser {
  static {
    Pattern.compile("[\\s,]*");
  }

  private static final RectF rectBuffer = new RectF();

  /**
   * matrix holds a rotation by the arc's x-axis angle followed by a move to the centre, and
   * inverseMatrix holds its inverse.
   */
  private static final Matrix matrix = new Matrix();
  private static final Matrix inverseMatrix = new Matrix();

  /**
   * Takes atan2 of each pair with the first value as y, subtracts the two and converts to degrees;
   * % keeps the sign, so the result lies in (-360, 360). For example, angleBetween(1, 0, 0, 1) is
   * 90 - 0 = 90.
   */
  private static float angleBetween(float u0, float u1, float v0, float v1) {
    // 角度の差の計算
    double result = Math.atan2(u0, u1) - Math.atan2(v0, v1);
    return (float) Math.toDegrees(result) % 360;
  }

  public static Path parsePath(String path, float startX, float startY) {
    int length = path.length();
    PathTokenizer tokenizer = new PathTokenizer(path, 0);
    tokenizer.skipWhitespace();

    Path p = new Path();
    // Holds the last explicit command letter, and is '\0' until one is read.
    char command = '\0';
    float currentX = 0, currentY = 0;
    float lastControlX = 0, lastControlY = 0;
    float firstX = 0, firstY = 0;
    while (tokenizer.pos < length) {
      char commandChar = path.charAt(tokenizer.pos);
      boolean isNumber = commandChar == '+' || commandChar == '-' || commandChar == '.' || (commandChar >= '0' && commandChar <= '9');
      // command - 1 relies on ASCII order: 'M' - 1 is 'L' and 'm' - 1 is 'l', so the implicit line
      // keeps the absolute or relative form.
      if (isNumber && (command == 'm' || command == 'M')) {
        // Coordinates following a moveTo are interpreted as a lineTo
        commandChar = (char) (command - 1);
      } else if (isNumber && "lhvcsqta".indexOf(Character.toLowerCase(command)) >= 0) {
        // Further coordinates repeat the previous command
        commandChar = command;
      } else {
        // Only a real command letter is consumed; an implicit repeat leaves the tokenizer on the
        // number so the case below reads it.
        tokenizer.advance();
        command = commandChar;
      }

      // When this stays false, the control point is reset to the current point after the switch,
      // so a later S has nothing to mirror.
      boolean wasCurve = false;
      switch (commandChar) {
        case 'M':
        case 'm': {
          float x = tokenizer.nextFloat();
          float y = tokenizer.nextFloat();
          if (commandChar == 'm') {
            // The subpath start is set from the old current point, so from (10,5) the command m 3
            // 4 starts the subpath at (13,9).
            firstX = currentX + x;
            firstY = currentY + y;
            p.rMoveTo(x, y);
            currentX += x;
            currentY += y;
          } else {
            p.moveTo(x, y);
            currentX = x;
            firstX = currentX;
            currentY = y;
            firstY = currentY;
          }
          break;
        }
        case 'L':
        case 'l':
        case 'T':
        case 't': {
          float x = tokenizer.nextFloat();
          float y = tokenizer.nextFloat();
          if (commandChar == 'l' || commandChar == 't') {
            p.rLineTo(x, y);
            currentX += x;
            currentY += y;
          } else {
            p.lineTo(x, y);
            currentX = x;
            currentY = y;
          }
          break;
        }
        case 'H':
        case 'h': {                            // サポート H は p.lineTo(x,y)のモード
          // H reads a single value and keeps currentY.
          float x = tokenizer.nextFloat();
          if(commandChar == 'h'){
            p.rLineTo(x, 0);
            currentX += x;
          }else {
            p.lineTo(x, currentY);
            currentX = x;
          }
          break;
        }
        case 'V':
        case 'v': {                            //サポート V
          float y = tokenizer.nextFloat();
          if(commandChar == 'v'){
            p.rLineTo(0, y);
            currentY += y;
          }else {
            p.lineTo(currentX, y);
            currentY = y;
          }
          break;
        }
        case 'C':
        case 'c': {
          float x1 = tokenizer.nextFloat();
          float y1 = tokenizer.nextFloat();
          float x2 = tokenizer.nextFloat();
          float y2 = tokenizer.nextFloat();
          float x = tokenizer.nextFloat();
          float y = tokenizer.nextFloat();
          if (commandChar == 'c') {
            // All three points are shifted by the point before this command, so from (10,10) c 1 2
            // 3 4 5 6 gives (11,12), (13,14) and (15,16).
            x1 += currentX; x2 += currentX; x += currentX; y1 += currentY; y2 += currentY; y += currentY;
          }
          p.cubicTo(x1, y1, x2, y2, x, y);
          currentX = x;                       // 現在値を設定
          currentY = y;                       // 現在値を設定
          // The second control point is kept in absolute form so that a following S can mirror it.
          lastControlX = x2;                  // 制御点を設定
          lastControlY = y2;                  // 制御点を設定
          wasCurve = true;
          break;
        }
        case 'S':
        case 's':
        case 'Q':
        case 'q': {
          // For S the first control point mirrors the previous one through the current point. With
          // current (10,10) and last control (8,6), it is (12,14). Q has its one control point.
          float x2 = tokenizer.nextFloat();
          float y2 = tokenizer.nextFloat();
          float x3 = tokenizer.nextFloat();
          float y3 = tokenizer.nextFloat();
          // Relative operands are made absolute before use, because currentX and currentY change
          // only after drawing.
          if (Character.isLowerCase(commandChar)) {
            x2 += currentX;
            x3 += currentX;
            y2 += currentY;
            y3 += currentY;
          }
          // 開始制御点は前の制御点を現在値で対称にしたもの
          if (Character.toLowerCase(commandChar) == 'q') {
            p.quadTo(x2, y2, x3, y3);
          } else {
            p.cubicTo(currentX * 2 - lastControlX, currentY * 2 - lastControlY, x2, y2, x3, y3);
          }
          // For Q this stores its single control point; for S it stores the second control point
          // given in the command.
          lastControlX = x2;                  // 制御点を設定
          lastControlY = y2;                  // 制御点を設定
          currentX = x3;                      // 現在値を設定
          currentY = y3;                      // 現在値を設定
          wasCurve = true;
          break;
        }
        case 'A':
        case 'a': {
          float radiusX = tokenizer.nextFloat();
          float radiusY = tokenizer.nextFloat();
          float angle = tokenizer.nextFloat();
          int largeArc = tokenizer.nextFlag();
          int sweep = tokenizer.nextFlag();
          float endX = tokenizer.nextFloat();
          float endY = tokenizer.nextFloat();
          if (commandChar == 'a') {
            endX += currentX;
            endY += currentY;
          }
          // Draws from the current point; after an arc, wasCurve stays false, so the control point
          // resets.
          appendArc(p, currentX, currentY, endX, endY, radiusX, radiusY, angle, largeArc, sweep);
          currentX = endX;                   // 現在値を設定
          currentY = endY;                   // 現在値を設定
          break;
        }
        case 'Z':
        case 'z': {
          p.close();                          // サポート z コマンド
          // After closing, the pen moves back to the subpath start so that the next relative
          // command counts from there. The control point is set directly here, and wasCurve = true
          // skips the reset below.
          p.moveTo(firstX, firstY);
          currentY = firstY;
          lastControlY = currentY;
          currentX = firstX;
          lastControlX = currentX;
          wasCurve = true;
          break;
        }
        default: {
          // マッチしないコマンドは読み飛ばす(サポート外)
          break;
        }
      }

      if (!wasCurve) {                        // 曲線以外の場合、制御点を現在値にする
        lastControlX = currentX;
        lastControlY = currentY;
      }
      tokenizer.skipWhitespace();
    }
    return p;
  }

  /**
   * Draws an SVG elliptical arc from (x1,y1) to (x2,y2) by finding the centre and the start and
   * sweep angles, then calling Path.arcTo, which joins the current point to the arc start with a
   * line.
   */
  private static void appendArc(Path parent, float x1, float y1, float x2, float y2, float rx, float ry, float phiDeg, int fA, int fS) {
    if (rx == 0f || ry == 0f) { // どちらかが0の場合は線画する
      parent.lineTo(x2, y2);
      return;
    }
    if (x2 == x1 && y2 == y1) { // 同じ点は線画しない
      return;
    }

    // A negative radius is used as its magnitude.
    float rX = Math.abs(rx);
    float rY = Math.abs(ry);

    // Degrees are converted to radians with a float value of pi.
    double phi = (3.1415927f * phiDeg) / 180.0f; // radians
    float siPhi = (float) Math.sin(phi);
    float coPhi = (float) Math.cos(phi);

    // 中点を原点に移動して、X軸の傾斜を戻す
    float x1_1 = (x1 - x2) / 2;
    float y1_1 = (y1 - y2) / 2;
    // Rotating the half-difference by -phi puts the start point into the ellipse's unrotated
    // frame, centred on the chord midpoint.
    float x1_2 =  x1_1 * coPhi + y1_1 * siPhi;
    float y1_2 = -x1_1 * siPhi + y1_1 * coPhi;

    float x1_12 = x1_2 * x1_2;
    float y1_12 = y1_2 * y1_2;
    float rX2 = rX * rX;
    float rY2 = rY * rY;
    // check measures how far the point lies outside the ellipse, scaled up by 1.001. With rx = ry
    // = 1 and a chord from (0,0) to (4,0), check is 4.004, so both radii grow to about 2.001, just
    // over half the chord.
    float check = (x1_12/rX2 + y1_12/rY2) * 1.001f;
    // 半径が小さすぎる場合は拡大する
    if (check > 1) {
      check = (float) Math.sqrt(check);
      rX *=check;
      rY *=check;
      rX2 = rX * rX;
      rY2 = rY * rY;
    }

    //　３）中心点を求める
    float temp1 = rX2 * y1_12;
    float temp2 = rY2 * x1_12;
    // After any enlargement the ratio becomes 1/1.001, so the numerator stays a little above zero
    // instead of dropping below it through rounding. Equal flags select the negative root, which
    // gives the other of the two possible centres.
    check = (float) Math.sqrt((rX2 * rY2 - temp1 - temp2) / (temp1 + temp2))
            * (fA == fS ? -1 : 1);    // sf == laf のとき、値が マイナスになる

    // 4)中心点C'を求める
    float cX_2 = ( check * rX * y1_2)/rY;
    float cY_2 = ( check * rY * x1_2)/rX;
    cY_2 *= -1.0f;

    // 5) 実際の中心点C:
    float cX =  coPhi * cX_2 - siPhi * cY_2 + ( x1 + x2 ) / 2;
    float cY =  siPhi * cX_2 + coPhi * cY_2 + ( y1 + y2 ) / 2;

    // 6)角度 θ1, Δθ1 を求める
    float u0 = (x1_2 - cX_2)/rX;
    float u1 = (y1_2 - cY_2)/rY;
    float v0 = (-x1_2 - cX_2)/rX;
    float v1 = (-y1_2 - cY_2)/rY;
    // The start angle is measured from the (1,0) direction to the start vector.
    float thetaD = angleBetween(1.0f, 0.0f, u0, u1);

    //thetaCをsweepで直し;
    float thetaC = angleBetween(u0, u1, v0, v1);
    // The sweep is forced to match the sweep flag: with fS 0 a sweep of 90 becomes -270, and with
    // fS 1 a sweep of -90 becomes 270.
    if (fS == 0 && thetaC > 0) {
      thetaC -= 360;
    } else if (fS != 0 && thetaC < 0) {
      thetaC += 360;
    }

    // This also covers multiples such as 360 or -720.
    if (phiDeg % 360 == 0) {
      // 傾斜がない場合、そのまま加える
      rectBuffer.set(cX - rX, cY - rY, cX + rX, cY + rY);
      parent.arcTo(rectBuffer, thetaD, thetaC);
    } else {
      // 角度　( phi角（x軸の傾斜）　が 0以外の場合）
      rectBuffer.set(-rX, -rY, rX, rY);
      // 傾斜と中心点のマトリックスを設定
      matrix.reset();
      // Rotating before translating maps the ellipse-centred frame to path coordinates.
      matrix.postRotate(phiDeg);
      matrix.postTranslate(cX, cY);
      // パスを逆変換して、橋円の座標系に合わせる
      matrix.invert(inverseMatrix);
      // The whole path, earlier segments included, is moved into the ellipse frame and then moved
      // back after the arc is added.
      parent.transform(inverseMatrix);
      // 橋円を描く
      parent.arcTo(rectBuffer, thetaD, thetaC);
      // 角度を元に戻す
      parent.transform(matrix);
    }
  }
}
