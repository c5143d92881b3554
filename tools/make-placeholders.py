#!/usr/bin/env python3
"""Writes the app's placeholder art and sounds (run once from anywhere: python3 tools/make-placeholders.py).

Pure Python (zlib + struct for PNG, wave for WAV), no image library. Every picture is one flat shape
(circle, rounded rectangle, star, polygon...) in colours that tell things and a control's states apart;
buttons carry their word, drawn with the tiny 5x7 block font below. Outputs:
  src/main/res/mipmap/*.png, src/main/res/drawable/*.png   (icons, buttons, animation frames)
  src/main/res/raw/*.wav                                    (short silent sounds)
  src/main/assets/{face,body,color}/**.png                  (tab icons, cell icons, 600x600 layers)
The config files (assets/config1.json, config2.json, xml/config_c_clothes.json) name the asset paths.
"""
import math
import os
import struct
import wave
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src", "main", "res")
ASSETS = os.path.join(ROOT, "src", "main", "assets")

# ---- 5x7 block font -------------------------------------------------------------------
FONT = {
    "A": "01110 10001 10001 11111 10001 10001 10001", "B": "11110 10001 10001 11110 10001 10001 11110",
    "C": "01110 10001 10000 10000 10000 10001 01110", "D": "11110 10001 10001 10001 10001 10001 11110",
    "E": "11111 10000 10000 11110 10000 10000 11111", "F": "11111 10000 10000 11110 10000 10000 10000",
    "G": "01110 10001 10000 10111 10001 10001 01111", "H": "10001 10001 10001 11111 10001 10001 10001",
    "I": "01110 00100 00100 00100 00100 00100 01110", "J": "00111 00010 00010 00010 00010 10010 01100",
    "K": "10001 10010 10100 11000 10100 10010 10001", "L": "10000 10000 10000 10000 10000 10000 11111",
    "M": "10001 11011 10101 10101 10001 10001 10001", "N": "10001 10001 11001 10101 10011 10001 10001",
    "O": "01110 10001 10001 10001 10001 10001 01110", "P": "11110 10001 10001 11110 10000 10000 10000",
    "Q": "01110 10001 10001 10001 10101 10010 01101", "R": "11110 10001 10001 11110 10100 10010 10001",
    "S": "01111 10000 10000 01110 00001 00001 11110", "T": "11111 00100 00100 00100 00100 00100 00100",
    "U": "10001 10001 10001 10001 10001 10001 01110", "V": "10001 10001 10001 10001 10001 01010 00100",
    "W": "10001 10001 10001 10101 10101 10101 01010", "X": "10001 10001 01010 00100 01010 10001 10001",
    "Y": "10001 10001 01010 00100 00100 00100 00100", "Z": "11111 00001 00010 00100 01000 10000 11111",
    "0": "01110 10001 10011 10101 11001 10001 01110", "1": "00100 01100 00100 00100 00100 00100 01110",
    "2": "01110 10001 00001 00010 00100 01000 11111", "3": "11111 00010 00100 00010 00001 10001 01110",
    "4": "00010 00110 01010 10010 11111 00010 00010", "5": "11111 10000 11110 00001 00001 10001 01110",
    "6": "00110 01000 10000 11110 10001 10001 01110", "7": "11111 00001 00010 00100 01000 01000 01000",
    "8": "01110 10001 10001 01110 10001 10001 01110", "9": "01110 10001 10001 01111 00001 00010 01100",
    "+": "00000 00100 00100 11111 00100 00100 00000", "-": "00000 00000 00000 11111 00000 00000 00000",
    "?": "01110 10001 00001 00010 00100 00000 00100", "!": "00100 00100 00100 00100 00100 00000 00100",
    "$": "00100 01111 10100 01110 00101 11110 00100", ".": "00000 00000 00000 00000 00000 01100 01100",
    ":": "00000 01100 01100 00000 01100 01100 00000", "/": "00001 00010 00010 00100 01000 01000 10000",
    " ": "00000 00000 00000 00000 00000 00000 00000",
}

# ---- colours ------------------------------------------------------------------------------
CLEAR = (0, 0, 0, 0)
WHITE = (255, 255, 255, 255)
DARK = (50, 45, 60, 255)
GREY = (160, 160, 160, 255)
LIGHT = (235, 235, 240, 255)
PINK = (240, 110, 160, 255)
ROSE = (255, 200, 220, 255)
BLUE = (70, 130, 230, 255)
SKY = (170, 215, 250, 255)
GREEN = (60, 170, 90, 255)
YELLOW = (245, 205, 50, 255)
GOLD = (235, 180, 30, 255)
ORANGE = (245, 140, 40, 255)
PURPLE = (150, 90, 200, 255)
RED = (220, 60, 60, 255)
BROWN = (120, 70, 40, 255)


def rgba(rgb):
    return (rgb[0], rgb[1], rgb[2], 255)


class Img:
    """An RGBA picture; shapes are filled row span by row span (later shapes cover earlier ones)."""

    def __init__(self, w, h, bg=CLEAR):
        self.w, self.h = w, h
        self.rows = [bytearray(bytes(bg) * w) for _ in range(h)]

    def span(self, y, x0, x1, c):
        if not 0 <= y < self.h:
            return
        x0 = max(0, int(round(x0)))
        x1 = min(self.w, int(round(x1)))
        if x1 > x0:
            self.rows[y][x0 * 4:x1 * 4] = bytes(c) * (x1 - x0)

    def rect(self, x0, y0, x1, y1, c):
        for y in range(max(0, int(y0)), min(self.h, int(y1))):
            self.span(y, x0, x1, c)

    def ellipse(self, cx, cy, rx, ry, c, top_only=False, bottom_only=False):
        for y in range(max(0, int(cy - ry)), min(self.h, int(cy + ry) + 1)):
            d = (y + 0.5 - cy) / ry
            if abs(d) > 1 or (top_only and d > 0) or (bottom_only and d < 0):
                continue
            dx = rx * math.sqrt(1 - d * d)
            self.span(y, cx - dx, cx + dx, c)

    def circle(self, cx, cy, r, c):
        self.ellipse(cx, cy, r, r, c)

    def ring(self, cx, cy, r, width, c):
        for y in range(max(0, int(cy - r)), min(self.h, int(cy + r) + 1)):
            d = y + 0.5 - cy
            if abs(d) > r:
                continue
            outer = math.sqrt(r * r - d * d)
            ri = r - width
            if abs(d) < ri:
                inner = math.sqrt(ri * ri - d * d)
                self.span(y, cx - outer, cx - inner, c)
                self.span(y, cx + inner, cx + outer, c)
            else:
                self.span(y, cx - outer, cx + outer, c)

    def rrect(self, x0, y0, x1, y1, r, c):
        r = min(r, (x1 - x0) / 2, (y1 - y0) / 2)
        for y in range(max(0, int(y0)), min(self.h, int(y1))):
            yc = y + 0.5
            dy = max(y0 + r - yc, yc - (y1 - r), 0)
            inset = r - math.sqrt(max(0, r * r - dy * dy)) if dy > 0 else 0
            self.span(y, x0 + inset, x1 - inset, c)

    def polygon(self, pts, c):
        ys = [p[1] for p in pts]
        n = len(pts)
        for y in range(max(0, int(min(ys))), min(self.h, int(max(ys)) + 1)):
            yc = y + 0.5
            xs = []
            for i in range(n):
                (xa, ya), (xb, yb) = pts[i], pts[(i + 1) % n]
                if (ya <= yc < yb) or (yb <= yc < ya):
                    xs.append(xa + (yc - ya) * (xb - xa) / (yb - ya))
            xs.sort()
            for i in range(0, len(xs) - 1, 2):
                self.span(y, xs[i], xs[i + 1], c)

    def star(self, cx, cy, R, r, c, n=5):
        pts = []
        for i in range(2 * n):
            a = -math.pi / 2 + i * math.pi / n
            rad = R if i % 2 == 0 else r
            pts.append((cx + rad * math.cos(a), cy + rad * math.sin(a)))
        self.polygon(pts, c)

    def text(self, s, cx, cy, scale, c):
        """Block letters centred on (cx, cy)."""
        s = s.upper()
        w = (6 * len(s) - 1) * scale
        x = cx - w / 2
        y = cy - 7 * scale / 2
        for ch in s:
            rows = FONT.get(ch, FONT["?"]).split()
            for ry, bits in enumerate(rows):
                for rx, b in enumerate(bits):
                    if b == "1":
                        self.rect(x + rx * scale, y + ry * scale, x + (rx + 1) * scale, y + (ry + 1) * scale, c)
            x += 6 * scale

    def label(self, lines, c, box=None, outline=None):
        """The largest block letters that fit (lines stacked) into box = (x0, y0, x1, y1)."""
        x0, y0, x1, y1 = box or (0, 0, self.w, self.h)
        bw, bh = (x1 - x0) * 0.92, (y1 - y0) * 0.8
        longest = max(len(t) for t in lines)
        scale = max(1, int(min(bw / (6 * longest - 1), bh / (9 * len(lines) - 2))))
        total = (9 * len(lines) - 2) * scale
        top = (y0 + y1) / 2 - total / 2
        for i, t in enumerate(lines):
            cy = top + (9 * i + 3.5) * scale
            if outline:
                for ox, oy in ((-1, 0), (1, 0), (0, -1), (0, 1)):
                    self.text(t, (x0 + x1) / 2 + ox * max(1, scale // 2), cy + oy * max(1, scale // 2), scale, outline)
            self.text(t, (x0 + x1) / 2, cy, scale, c)

    def pixel(self, x, y):
        return bytes(self.rows[y][x * 4:x * 4 + 4])

    def paste(self, src, crop, box):
        """Draws the opaque pixels of src's crop rectangle scaled into box (nearest sampling)."""
        cx0, cy0, cx1, cy1 = crop
        bx0, by0, bx1, by1 = box
        for y in range(by0, by1):
            sy = int(cy0 + (y - by0 + 0.5) * (cy1 - cy0) / (by1 - by0))
            for x in range(bx0, bx1):
                sx = int(cx0 + (x - bx0 + 0.5) * (cx1 - cx0) / (bx1 - bx0))
                p = src.pixel(sx, sy)
                if p[3] > 0:
                    self.rows[y][x * 4:x * 4 + 4] = p

    def save(self, path):
        os.makedirs(os.path.dirname(path), exist_ok=True)
        raw = b"".join(b"\x00" + bytes(r) for r in self.rows)

        def chunk(tag, data):
            return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data) & 0xffffffff)

        png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", self.w, self.h, 8, 6, 0, 0, 0)) \
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")
        with open(path, "wb") as f:
            f.write(png)


def res(kind, name):
    return os.path.join(RES, kind, name + ".png")


def asset(path):
    return os.path.join(ASSETS, path)


# ---- UI pictures ------------------------------------------------------------------------------
def button(path, colour, lines, w=96, h=96, shape="rrect", text=WHITE):
    img = Img(w, h)
    if shape == "circle":
        img.circle(w / 2, h / 2, min(w, h) / 2 - 1, DARK)
        img.circle(w / 2, h / 2, min(w, h) / 2 - 4, colour)
        img.label(lines, text, (w * 0.08, h * 0.25, w * 0.92, h * 0.75))
    elif shape == "star":
        img.star(w / 2, h / 2, min(w, h) / 2 - 1, min(w, h) / 4, colour)
        img.label(lines, DARK, (w * 0.2, h * 0.3, w * 0.8, h * 0.75), outline=WHITE)
    else:
        img.rrect(0, 0, w, h, min(w, h) / 5, DARK)
        img.rrect(3, 3, w - 3, h - 3, min(w, h) / 5 - 2, colour)
        if lines:
            img.label(lines, text, (6, 6, w - 6, h - 6))
    img.save(path)


def panel(path, lines, colour=LIGHT, w=300, h=180):
    """Dialog picture: a light card with its message."""
    img = Img(w, h)
    img.rrect(0, 0, w, h, 24, PINK)
    img.rrect(6, 6, w - 6, h - 6, 20, colour)
    img.label(lines, DARK, (14, 14, w - 14, h - 14))
    img.save(path)


def coin(path, rx, word=None, size=80):
    img = Img(size, size)
    c = size / 2
    img.ellipse(c, c, rx, c - 1, (170, 120, 10, 255))
    if rx > 6:
        img.ellipse(c, c, rx - 4, c - 5, GOLD)
    if word and rx > 20:
        img.label([word], DARK, (c - rx + 5, c - 14, c + rx - 5, c + 14))
    img.save(path)


def gift(path, box, ribbon, word):
    img = Img(96, 96)
    img.rrect(10, 34, 86, 90, 8, box)
    img.rect(8, 26, 88, 40, ribbon)
    img.rect(42, 26, 54, 90, ribbon)
    img.circle(38, 20, 10, ribbon)
    img.circle(58, 20, 10, ribbon)
    img.label([word], WHITE, (12, 52, 84, 86), outline=DARK)
    img.save(path)


def slot_machine(path, windows, lights):
    img = Img(240, 240)
    img.rrect(20, 30, 220, 230, 24, RED)
    img.rrect(40, 60, 200, 140, 10, WHITE)
    for i, col in enumerate(windows):
        img.rrect(48 + i * 50, 68, 92 + i * 50, 132, 6, col)
    for i, col in enumerate(lights):
        img.circle(50 + i * 35, 18, 12, col)
    img.label(["SLOT"], WHITE, (40, 150, 200, 220))
    img.save(path)


def ui():
    mip = lambda n: res("mipmap", n)
    drw = lambda n: res("drawable", n)
    # coins: the static coin (shop button) and the spin frames
    coin(mip("coinspinff"), 39, "SHOP")
    for i, rx in enumerate((39, 26, 7, 26)):
        coin(drw("coin_spin_%d" % i), rx)
    # free-coin gift: waiting (grey) and the two blinking "ready" frames
    gift(mip("ic_gift_wait"), GREY, (120, 120, 120, 255), "WAIT")
    gift(drw("gift_ready_0"), ORANGE, RED, "FREE")
    gift(drw("gift_ready_1"), YELLOW, PINK, "FREE")
    # arc menu children
    button(mip("ic_arc_gallery"), BLUE, ["MY", "WORKS"], shape="circle")
    button(mip("ic_arc_settings"), GREY, ["SETUP"], shape="circle")
    button(mip("ic_arc_wallpaper"), PURPLE, ["WALL", "PAPER"], shape="circle")
    button(mip("ic_arc_share"), GREEN, ["SHARE"], shape="circle")
    # dialog pictures
    panel(mip("img_dialog_new_look"), ["NEW LOOK?", "RESET THE", "OUTFIT?"])
    panel(mip("img_dialog_reset"), ["RESET", "ALL PARTS?"])
    panel(mip("img_reward_tip_coins"), ["WATCH A", "VIDEO FOR", "COINS"])
    panel(mip("img_reward_tip_double"), ["WATCH A", "VIDEO TO", "DOUBLE IT"])
    panel(mip("img_dialog_wallpaper"), ["SET AS", "WALLPAPER?"])
    # undo / redo / colour button states: strong colour = usable, grey = nothing to do
    button(mip("ic_redo_on"), BLUE, ["REDO"])
    button(mip("ic_redo_off"), GREY, ["REDO"])
    button(mip("ic_undo_on"), BLUE, ["UNDO"])
    button(mip("ic_undo_off"), GREY, ["UNDO"])
    button(mip("ic_color"), PURPLE, ["COLOR"])
    button(mip("ic_color_none"), GREY, ["COLOR"])
    button(mip("ic_color_open"), ORANGE, ["DONE"])
    star = Img(24, 24)
    star.star(12, 12, 11, 5, YELLOW)
    star.save(mip("ic_particle"))
    # screen buttons
    button(mip("ic_lottery"), YELLOW, ["LUCK"], shape="star")
    button(mip("ic_edit_face"), PINK, ["FACE"], shape="circle")
    button(mip("ic_save"), GREEN, ["SAVE"])
    button(mip("ic_reset"), ORANGE, ["RESET"])
    button(mip("ic_random"), PURPLE, ["RAND", "OM"])
    button(mip("ic_clear"), RED, ["CLEAR"])
    button(mip("ic_settings"), GREY, ["SETUP"], shape="circle")
    button(mip("ic_back"), BLUE, ["BACK"])
    button(mip("ic_info"), SKY, ["?", "INFO"], text=DARK)
    button(mip("ic_video_draw"), PINK, ["VIDEO", "DRAW"])
    bar = Img(240, 48)
    bar.rrect(0, 0, 240, 48, 12, DARK)
    bar.label(["DROP HERE", "TO DELETE"], WHITE, (8, 2, 232, 46))
    bar.save(mip("ic_delete_area"))
    # lottery: digits, machine, ball, prizes
    for d in range(10):
        img = Img(20, 28)
        img.text(str(d), 10, 14, 4, GOLD)
        img.save(mip("lotter_%d" % d))
    slot_machine(mip("slot0"), (LIGHT, LIGHT, LIGHT), (GREY, GREY, GREY, GREY, GREY))
    for i in range(3):
        wins = [(YELLOW, PINK, BLUE), (PINK, BLUE, YELLOW), (BLUE, YELLOW, PINK)][i]
        lights = [YELLOW if (k + i) % 2 == 0 else ORANGE for k in range(5)]
        slot_machine(drw("slot_draw_%d" % i), wins, lights)
    ball = Img(120, 120)
    ball.circle(60, 60, 56, BLUE)
    ball.circle(44, 42, 12, SKY)
    ball.label(["?"], WHITE, (30, 30, 90, 90))
    ball.save(mip("slotball0"))
    for i, col in enumerate((YELLOW, WHITE)):
        img = Img(120, 120)
        img.star(60, 60, 58, 24, col, n=8)
        img.circle(60, 60, 30, BLUE)
        img.save(drw("slot_shine_%d" % i))
    for i in range(3):
        img = Img(160, 160)
        if i == 0:
            img.circle(80, 80, 60, BLUE)
        elif i == 1:
            img.ellipse(80, 60, 60, 30, BLUE, top_only=True)
            img.ellipse(80, 110, 60, 30, BLUE, bottom_only=True)
            img.circle(80, 85, 20, GOLD)
        else:
            img.star(80, 80, 76, 32, GOLD)
            img.label(["WIN"], DARK, (50, 62, 110, 100))
        img.save(drw("slot_ball_open_%d" % i))
    for n in (1, 2, 3, 4, 5, 10, 50):
        img = Img(240, 120)
        img.rrect(0, 0, 240, 120, 20, GOLD)
        img.rrect(6, 6, 234, 114, 16, YELLOW)
        img.label(["+%d" % n, "COINS"], DARK, (10, 8, 230, 112))
        img.save(mip("slottxt%d" % n))
    # lottery draw button: free (green) / costs coins (orange)
    button(drw("uibtnfree"), GREEN, ["FREE", "DRAW"], w=160, h=72)
    button(drw("uibtnfreegua"), ORANGE, ["DRAW", "3 COINS"], w=160, h=72)
    trash = Img(72, 72)
    trash.rrect(8, 16, 64, 70, 6, RED)
    trash.rect(4, 8, 68, 16, DARK)
    trash.rect(26, 2, 46, 8, DARK)
    trash.label(["DEL"], WHITE, (8, 20, 64, 66))
    trash.save(drw("img_item_delete"))
    # settings toggles: green = on, grey = off
    for name, word in (("music", "MUSIC"), ("sound", "SOUND"), ("move", "MOVE")):
        button(drw("%s_on" % name), GREEN, [word, "ON"])
        button(drw("%s_off" % name), GREY, [word, "OFF"])
    # reward tip dialog buttons: plain, under the button's own text
    button(drw("btn_tip_coins"), GREEN, [], w=160, h=64)
    button(drw("btn_tip_double"), ORANGE, [], w=160, h=64)


# ---- assets: tab icons, cells, layers --------------------------------------------------------
def tab_icon(path, lines, colour):
    """Tab icon (pale) and its selected twin _p.png (strong colour, white frame)."""
    img = Img(96, 96)
    img.rrect(2, 2, 94, 94, 16, (colour[0], colour[1], colour[2], 90))
    img.label(lines, DARK, (6, 6, 90, 90))
    img.save(asset(path))
    img = Img(96, 96)
    img.rrect(0, 0, 96, 96, 18, WHITE)
    img.rrect(5, 5, 91, 91, 14, colour)
    img.label(lines, WHITE, (8, 8, 88, 88))
    img.save(asset(path.replace(".png", "_p.png")))


def cell(path, layers, crop=(0, 0, 600, 600), word=None, bg=WHITE):
    """Grid cell picture: a preview of the layer images on a white tile."""
    img = Img(96, 96)
    img.rrect(0, 0, 96, 96, 14, (210, 210, 215, 255))
    img.rrect(3, 3, 93, 93, 12, bg)
    for layer in layers:
        img.paste(layer, crop, (8, 8, 88, 88))
    if word:
        img.label([word], DARK, (6, 60, 90, 92), outline=WHITE)
    img.save(asset(path))
    return img


def figure(img, skin):
    """The whole figure of M2's person layer (body1), without a face."""
    img.circle(300, 120, 66, skin)
    img.rect(285, 180, 315, 215, skin)
    img.rrect(240, 210, 360, 400, 30, skin)
    img.rrect(200, 215, 235, 380, 16, skin)
    img.rrect(365, 215, 400, 380, 16, skin)
    img.rrect(250, 390, 290, 580, 16, skin)
    img.rrect(310, 390, 350, 580, 16, skin)


def face_assets():
    """M1's person: the skin layers are body1's figure, the face parts (drawn for a 600x600 face) sit
    scaled on its head, at body1's head place and size."""
    L = {}
    skin1, skin2 = (255, 224, 196), (240, 200, 160)
    img = Img(600, 600)
    img.ellipse(300, 320, 184, 214, (200, 150, 120, 255))
    img.ellipse(300, 320, 178, 208, rgba(skin1))
    face = img
    img = Img(600, 600)
    img.ellipse(190, 410, 40, 22, rgba((250, 150, 170)))
    img.ellipse(410, 410, 40, 22, rgba((250, 150, 170)))
    L["blush"] = img
    # eyes: white (_c open, _b closed for the blink) and eyeball (_f0 own colour, _f1 grey to recolour)
    for n, (rx, ry) in ((1, (52, 34)), (2, (46, 42))):
        img = Img(600, 600)
        for cx in (220, 380):
            img.ellipse(cx, 330, rx + 4, ry + 4, DARK)
            img.ellipse(cx, 330, rx, ry, WHITE)
        L["white%d_c" % n] = img
        img = Img(600, 600)
        for cx in (220, 380):
            img.ellipse(cx, 336, rx + 4, 6, DARK)
        L["white%d_b" % n] = img
        own = (140, 80, 40) if n == 1 else (60, 110, 220)
        for twin, col in (("f0", own), ("f1", (160, 160, 160))):
            img = Img(600, 600)
            for cx in (220, 380):
                img.circle(cx, 332, ry - 6, rgba(col))
                img.circle(cx, 332, (ry - 6) / 2, DARK)
                img.circle(cx - 8, 322, 6, WHITE)
            L["ball%d_%s" % (n, twin)] = img
    img = Img(600, 600)
    img.ellipse(300, 440, 60, 30, (200, 40, 60, 255), bottom_only=True)
    img.ellipse(300, 442, 48, 16, (250, 120, 130, 255), bottom_only=True)
    L["mouth1"] = img
    img = Img(600, 600)
    img.circle(300, 450, 22, (200, 40, 60, 255))
    img.circle(300, 450, 12, (120, 20, 40, 255))
    L["mouth2"] = img
    for n, col in ((1, (120, 70, 40)), (2, (240, 200, 90))):
        img = Img(600, 600)
        img.ellipse(300, 240, 210, 150, rgba(col), top_only=True)
        img.rrect(90, 200, 510, 250, 30, rgba(col))
        if n == 1:
            img.rrect(90, 220, 150, 500, 30, rgba(col))
            img.rrect(450, 220, 510, 500, 30, rgba(col))
        else:
            img.circle(80, 300, 70, rgba(col))
            img.circle(520, 300, 70, rgba(col))
        L["hair%d" % n] = img
    img = Img(600, 600)
    for cx in (220, 380):
        img.ring(cx, 332, 62, 8, DARK)
    img.rect(278, 326, 322, 336, DARK)
    L["glasses"] = img
    head = (201, 14, 399, 212)
    for name, img in L.items():
        layer = Img(600, 600)
        layer.paste(img, (0, 0, 600, 600), head)
        if name.startswith(("white", "ball")):
            layer.save(asset("face/eye/%s.png" % name))
        else:
            layer.save(asset("face/layer/%s.png" % name))
    for n, skin in ((1, skin1), (2, skin2)):
        img = Img(600, 600)
        figure(img, rgba(skin))
        img.save(asset("face/layer/face%d.png" % n))
        cell("face/cell/face%d.png" % n, [img])
    eyes = (150, 250, 450, 410)
    cell("face/cell/eyes1.png", [L["white1_c"], L["ball1_f0"]], eyes)
    cell("face/cell/eyes2.png", [L["white2_c"], L["ball2_f0"]], eyes)
    cell("face/cell/mouth1.png", [L["mouth1"]], (200, 360, 400, 520))
    cell("face/cell/mouth2.png", [L["mouth2"]], (200, 360, 400, 520))
    cell("face/cell/hair1.png", [L["hair1"]])
    cell("face/cell/hair2.png", [L["hair2"]])
    cell("face/cell/blush.png", [face, L["blush"]])
    cell("face/cell/glasses.png", [L["glasses"]], (130, 240, 470, 420))
    tab_icon("face/tab/face.png", ["FACE"], PINK)
    tab_icon("face/tab/eyes.png", ["EYES"], BLUE)
    tab_icon("face/tab/mouth.png", ["MOUTH"], RED)
    tab_icon("face/tab/hair.png", ["HAIR"], BROWN)
    tab_icon("face/tab/more.png", ["MORE"], PURPLE)
    tab_icon("face/ctab/skin.png", ["SKIN"], ORANGE)
    tab_icon("face/ctab/blush.png", ["BLUSH"], PINK)
    tab_icon("face/ctab/eye.png", ["EYE"], BLUE)
    tab_icon("face/ctab/hair.png", ["HAIR"], BROWN)


def body_assets():
    L = {}
    img = Img(600, 600, rgba((170, 215, 250)))
    img.circle(480, 110, 60, YELLOW)
    L["bg1"] = img
    img = Img(600, 600, rgba((225, 200, 245)))
    img.star(300, 300, 250, 110, rgba((250, 235, 255)))
    L["bg2"] = img
    skin = rgba((255, 224, 196))
    img = Img(600, 600)
    figure(img, skin)
    img.circle(278, 120, 8, DARK)
    img.circle(322, 120, 8, DARK)
    img.ellipse(300, 148, 18, 8, RED, bottom_only=True)
    L["body1"] = img
    dress = {1: (240, 120, 170), 2: (90, 150, 230), 3: (150, 100, 210)}
    for n, col in dress.items():
        img = Img(600, 600)
        if n == 2:
            img.circle(240, 230, 28, rgba(col))
            img.circle(360, 230, 28, rgba(col))
        img.polygon([(250, 212), (350, 212), (420 if n != 3 else 440, 450), (180 if n != 3 else 160, 450)], rgba(col))
        L["dress%d" % n] = img
    img = Img(600, 600)
    bow = rgba((220, 40, 60))
    img.polygon([(300, 225), (255, 200), (255, 250)], bow)
    img.polygon([(300, 225), (345, 200), (345, 250)], bow)
    img.circle(300, 225, 12, bow)
    L["bow"] = img
    for n, col in ((1, (120, 70, 40)), (2, (40, 35, 40))):
        img = Img(600, 600)
        img.ellipse(300, 110, 80, 64, rgba(col), top_only=True)
        img.rrect(222, 90, 378, 120, 14, rgba(col))
        if n == 1:
            img.rrect(218, 100, 250, 240, 14, rgba(col))
            img.rrect(350, 100, 382, 240, 14, rgba(col))
        else:
            img.circle(205, 120, 34, rgba(col))
            img.circle(395, 120, 34, rgba(col))
        L["hair%d" % n] = img
    img = Img(600, 600)
    img.polygon([(240, 60), (260, 10), (280, 45), (300, 0), (320, 45), (340, 10), (360, 60)], GOLD)
    L["hat1"] = img
    img = Img(600, 600)
    for a in range(5):
        ang = -math.pi / 2 + a * 2 * math.pi / 5
        img.circle(350 + 18 * math.cos(ang), 60 + 18 * math.sin(ang), 14, PINK)
    img.circle(350, 60, 10, YELLOW)
    L["hat2"] = img
    for name, img in L.items():
        img.save(asset("body/layer/%s.png" % name))
    top = (150, 0, 450, 300)
    cell("body/cell/bg1.png", [L["bg1"]])
    cell("body/cell/bg2.png", [L["bg2"]])
    add = cell("body/cell/my_wp_add1.png", [], word="OWN", bg=LIGHT)
    add.rect(44, 16, 52, 56, GREEN)
    add.rect(28, 32, 68, 40, GREEN)
    add.save(asset("body/cell/my_wp_add1.png"))
    add = cell("body/cell/add_person.png", [], word="NEW", bg=LIGHT)
    add.circle(48, 34, 20, rgba((255, 224, 196)))
    add.rect(58, 14, 64, 34, GREEN)
    add.rect(51, 21, 71, 27, GREEN)
    add.save(asset("body/cell/add_person.png"))
    cell("body/cell/body1.png", [L["body1"]])
    for n in (1, 2, 3):
        layers = [L["dress%d" % n]] + ([L["bow"]] if n == 3 else [])
        cell("body/cell/dress%d.png" % n, layers, (150, 150, 450, 450))
    cell("body/cell/hair1.png", [L["hair1"]], top)
    cell("body/cell/hair2.png", [L["hair2"]], top)
    cell("body/cell/hat1.png", [L["hat1"]], (200, 0, 400, 200))
    cell("body/cell/hat2.png", [L["hat2"]], (250, 0, 450, 200))
    tab_icon("body/tab/bg.png", ["BACK", "DROP"], SKY)
    tab_icon("body/tab/person.png", ["GIRL"], PINK)
    tab_icon("body/tab/dress.png", ["DRESS"], PURPLE)
    tab_icon("body/tab/hair.png", ["HAIR"], BROWN)
    tab_icon("body/tab/hat.png", ["HAT"], GOLD)
    tab_icon("body/ctab/dress.png", ["DRESS"], PURPLE)
    tab_icon("body/ctab/bow.png", ["BOW"], RED)
    tab_icon("body/ctab/hair.png", ["HAIR"], BROWN)


def colour_assets():
    """Colour grid: custom (picker), clear, and the preset swatches."""
    img = Img(96, 96)
    img.rrect(0, 0, 96, 96, 14, DARK)
    for i, col in enumerate((RED, YELLOW, GREEN, BLUE)):
        img.rect(6 + i * 21, 6, 27 + i * 21, 60, col)
    img.label(["PICK"], WHITE, (6, 62, 90, 92))
    img.save(asset("color/custom.png"))
    img = Img(96, 96)
    img.rrect(0, 0, 96, 96, 14, GREY)
    img.rrect(4, 4, 92, 92, 12, WHITE)
    img.polygon([(14, 20), (20, 14), (82, 76), (76, 82)], RED)
    img.label(["CLEAR"], DARK, (6, 56, 90, 92), outline=WHITE)
    img.save(asset("color/clear.png"))
    for name, col in (("red", RED), ("pink", PINK), ("yellow", YELLOW), ("green", GREEN),
                      ("blue", BLUE), ("purple", PURPLE), ("black", DARK)):
        img = Img(96, 96)
        img.circle(48, 48, 44, (210, 210, 215, 255))
        img.circle(48, 48, 40, col)
        img.save(asset("color/%s.png" % name))


# ---- sounds ---------------------------------------------------------------------------------------
def silent_wav(name, seconds):
    path = os.path.join(RES, "raw", name + ".wav")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with wave.open(path, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(8000)
        w.writeframes(b"\x80" * int(8000 * seconds))


def sounds():
    for name in ("smallgift", "chime", "erase", "click", "reward", "dooropen"):
        silent_wav(name, 0.1)
    silent_wav("bg_music", 0.5)


if __name__ == "__main__":
    ui()
    face_assets()
    body_assets()
    colour_assets()
    sounds()
