#!/usr/bin/env python3
"""Makes the placeholder resources that ship in the jar (run from anywhere; Python 3, stdlib only).
Writes images/*.png, dat/*.dat and mapdat/*.dat beside this script. No real art or story text:
blank images, short placeholder lines, and tables sized so that every job can run."""
import os, struct, zlib

ROOT = os.path.dirname(os.path.abspath(__file__))
S = lambda *v: struct.pack('>%dh' % len(v), *v)   # big-endian shorts (DataInputStream.readShort)
B = lambda *v: struct.pack('>%db' % len(v), *v)   # signed bytes (DataInputStream.readByte)


def utf(text):  # short length + UTF-8 bytes, as GameCanvas.loadDialog / Inventory.loadItems read them
    data = text.encode('utf-8')
    return S(len(data)) + data


def write(path, data):
    path = os.path.join(ROOT, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


# ---- /images/<name>.png (GameUtil.loadImage), one per name in GameUtil.imageNames ----
# Fully transparent RGBA PNGs. Every image is at least the 240x320 screen; the ones below were
# found to be drawn from larger source regions (x+w, y+h) in the drawing code.
NAMES = """array1 attack b0 b2 b3 b4 b5 baoji bg1 bg11111 bg1222 bg2 bg3 bg4 bg5 bg6 boss2eff0
boss2eff1 boss2eff2 boss2eff3 boss2eff4 boss2eff5 boss2eff6 boss2eff7 boss3eff0 boss3eff1 boss3eff2
boss4eff0 boss4eff1 boss4eff2 boss4eff3 boss4eff5 boss5eff0 boss5eff1 boss5eff2 boss5eff3 bosshp box
box00 box01 box1 box2 box3 chongwu chongwu1 chongwu2 chongwu3 chongwu4 chuan chuxian cp dis e0 e10 e11
e2 e2eff e4 e5 e6 e7 e8 e9 eff10 eff13 eff2 eff3 eff4 eff6 eff8 eff9 enemyhp fireflies font1 fuhao
gamemap gamemap1 gamemap2 gamemap3 gamemap4 gamemap5 gamemapicon gold hanzi hunluan interface item
item1 item3 key leaves ling load1 load2 load4 load5 map1 map2 map3 map4 map5 map6 mapicon mapicon2
menu1 menu10 menu11 menu12 menu13 menu14 menu15 menu16 menu2 menu20 menu21 menu22 menu23 menu24 menu25
menu26 menu27 menu3 menu4 menu5 menu6 menu7 menu70 menu8 menu9 money music npc0 npc1 npc2 npc3 npc4
npc5 npc6 npc7 npc8 number1 number2 number3 number4 number5 number6 number7 number8 number9 open1
open11 open12 open13 open14 open15 open16 open17 open18 open2 open3 open4 open5 open7 open8 open9 r0 r1
road1 road1111 road2 road22221 road4 road5 road6 road7 road8 s1 s10 s11 s12 s13 s14 s15 s16 s17 s18
s19 s2 s20 s26 s3 s30 s31 s32 s33 s34 s35 s36 s37 s38 s4 s40 s41 s42 s43 s44 s45 s46 s47 s48 s49 s5
s53 s54 s55 s56 s57 s58 s59 s6 s60 s61 s7 s8 s9 skill1 skill10 skill11 skill12 skill13 skill14
skill15 skill16 skill17 skill18 skill2 skill3 skill4 skill5 skill6 skill7 skill8 skill9 skillts
startmenubg3 talk1 talk2 talk3 talk4 up up2 up3 weapons zhongdu zhuoshao""".split()
BIG = {'boss2eff1': (294, 320), 'boss2eff2': (371, 320), 'boss2eff4': (421, 320),
       'boss2eff5': (418, 320), 'boss3eff0': (1029, 320), 'boss4eff1': (371, 320),
       'boss5eff0': (273, 371), 'boss5eff1': (367, 320), 'eff3': (252, 320), 'menu8': (240, 340),
       'number9': (341, 320), 'skill3': (375, 320), 'skill11': (319, 320), 'skill14': (240, 409),
       'skill15': (486, 320), 'skill16': (317, 320), 'skill17': (240, 381), 'skill18': (829, 320)}


def png(w, h):
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    raw = (b'\0' + b'\0' * (4 * w)) * h   # filter 0, RGBA all zero = transparent
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


for name in NAMES:
    write('images/%s.png' % name, png(*BIG.get(name, (240, 320))))

# ---- /dat/<name>.dat actor/effect tables (GameData.loadFile; r0/r1 also via the loading step) ----
# short m, then m modules of 4 shorts (srcX, srcY, w, h);
# byte f, then per frame: byte p, p parts of 4 shorts (module, transform, x, y; drawn by
#   RenderUtil.drawTiledSprite), then 8 bytes: body box x0,y0,x1,y1 and attack box x0,y0,x1,y1
#   (Enemy.computeBox; y is up from the feet);
# byte n, then n rows of (byte k, 2k bytes) that the loader skips.
# Every frame index the animation tables use (up to 68, hero frames 50+ go to r1) gets one blank
# 32x48 piece standing on the feet, a body box the size of the actor (28 or 30 x 40) and an attack
# box reaching 40 px ahead.
FRAMES = 100


def table(half_width):
    frame = B(1) + S(0, 0, -16, -48) + B(-half_width, -40, half_width, 0, 0, -40, 40, 0)
    return S(1) + S(0, 0, 32, 48) + B(FRAMES) + frame * FRAMES + B(0)


for name in ('e0 e2 e4 e5 e6 e7 e8 e9 e10 e11 b0 b2 b3 b3eff2 b4 b4eff5 b5 '
             'npc0 npc1 npc2 npc3 npc4 npc5 npc6 npc7').split():
    write('dat/%s.dat' % name, table(14))
for name in ('r0', 'r1'):   # the hero is 30 wide (Enemy.setFrameTable, kind 0)
    write('dat/%s.dat' % name, table(15))

# ---- /dat/dialog.dat (GameCanvas.loadDialog) ----
# short groupCount; per group: byte entryCount (unsigned); per entry: byte speaker
# (index into GameCanvas.classNames), short length, UTF-8 text. dialogGroup is a byte, so
# groups 0..127 cover every group a scene can open; each has two placeholder lines.
GROUPS = 128
data = S(GROUPS)
for g in range(GROUPS):
    data += B(2) + B(0) + utf('对话%d-1' % g) + B(1) + utf('对话%d-2' % g)
write('dat/dialog.dat', data)

# ---- /dat/item.dat (Inventory.loadItems) ----
# short count; per item the shorts for columns 3, 6, 0, then a short-length UTF-8 name, then
# the shorts for columns 26, 8, 27, 28, 5, 7, 14, 15, 17, 16, 13 of itemData.
# 0 id, 3 attack, 5 defence, 6 hp, 7 energy, 8 type (0..5 gear, 6 medicine, 7 special, 8 quest),
# 13 speed, 14 crit %, 15/17/16 cure poison/burn/confusion, 26 level needed, 27 price,
# 28 spirit needed. Ids 0..70: the shop lists 0..18 (gear), 44..54 (medicine, 44 and 48 are
# the hp and energy potions used on * and #) and 55..70 (gear); 19..43 are special and quest.
items = S(71)
for i in range(71):
    col = [0] * 30
    col[0], col[26], col[27] = i, 1, 10 * (i + 1)
    if i <= 18 or i >= 55:
        col[8] = i % 6 if i <= 18 else (1, 3, 4, 5)[i % 4]
        if col[8] in (0, 2):
            col[3] = 5 + i
        elif col[8] == 1:
            col[14] = 2
        elif col[8] in (3, 4):
            col[5] = 3 + i // 10
        else:
            col[13] = 1
    elif i <= 43:
        col[8], col[26] = (7 if i <= 40 else 8), 0
    else:
        col[8], col[26] = 6, 0
        if i <= 47:
            col[6] = 50 << (i - 44)
        elif i <= 51:
            col[7] = 30 << (i - 48)
        else:
            col[6] = 50
            col[(15, 17, 16)[i - 52]] = 1
    items += S(col[3], col[6], col[0]) + utf('物品%d' % i)
    items += S(*[col[c] for c in (26, 8, 27, 28, 5, 7, 14, 15, 17, 16, 13)])
write('dat/item.dat', items)

# ---- /mapdat/m<stage>.dat (TileMapView.loadMap, opened by loadStage for stages 0..79) ----
# short, short (unused header); byte tileHeight, byte tileWidth; short rows, short columns;
# rows*columns shorts of tile ids; rows*columns bytes of kinds (0 blocks, 1 passes: isPassable).
# 16 px tiles, 20 rows (320 px): a blocked wall band above y 160 and floor below it. Exits and
# spawn points live in the code (TileMapView.loadItemHitboxes, Game.loadEnemies/loadNpcs); each
# map is 960 px wide or wider where an exit or entry point in loadItemHitboxes needs more.
WIDER = {0: 965, 1: 965, 69: 965, 70: 965}
for stage in range(80):
    cols = -(-max(960, WIDER.get(stage, 0)) // 16)
    kinds = (B(0) * cols) * 10 + (B(1) * cols) * 10
    write('mapdat/m%d.dat' % stage, S(0, 0) + B(16, 16) + S(20, cols) + S(0) * (20 * cols) + kinds)
