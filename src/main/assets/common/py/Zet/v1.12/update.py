def _update_():
    f = None
    while True:
        line = input()
        cmd = line[:2]
        arg = line[2:]
        if cmd == 'e:':
            print(arg)
        elif cmd == 'v:':
            version = 'none'
            try:
                with open(arg) as g:
                    first = g.readline()
                if first.startswith('# Version:'):
                    version = first[10:].strip()
            except OSError:
                pass
            print('### AsomeCODE.Version: ' + arg + '=' + version)
        elif cmd == 'o:':
            f = open(arg, 'w')
            print('### NextLine')
        elif cmd == 'w:':
            f.write(arg + chr(10))
            print('### NextLine')
        elif cmd == 'c:':
            f.close()
            print('### NextFile')
        elif cmd == 'r:':
            break

_update_()
