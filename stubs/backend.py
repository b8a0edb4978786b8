#!/usr/bin/env python3
# Stand-in back end for the servers that the code names, run as the JVM's HTTP proxy (README):
# logs each request and answers from backend.json.
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'backend.json')))
STUB = 'http://api.portal.example/stub/'
registrations, referrers, events = {}, {}, []


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def do_GET(self):
        self.answer({})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode()
        self.answer({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})

    def answer(self, form):
        print(self.command, self.path, form, flush=True)
        url = urlsplit(self.path)
        path, query = url.path, {k: v[0] for k, v in parse_qs(url.query).items()}
        app = DATA['apps'].get(query.get('package_name') or form.get('package_name'))
        code, body = 200, None
        if url.hostname == 'api-ip.geo.example':
            body = {'countryCode': DATA['countries'].get(self.client_address[0], DATA['countries']['default'])}
        elif path.endswith('app_init_sdk.php') and app:
            body = dict(app['config'], show=query.get('country') in app['show_in'])
        elif path.endswith('app_download_new.php') and app:
            body = {'status': 0, 'content': [
                {'name': s['name'], 'package_name': s['package_name'], 'link': STUB + 'click/' + s['package_name'],
                 'icon': STUB + 'icon.png'} for s in app['suggested'] if s['package_name'] != query['package_name']]}
        elif path.startswith('/stub/click/'):
            self.send_response(302)
            self.send_header('Location', 'market://details?id=' + path[len('/stub/click/'):])
            self.send_header('Content-Length', '0')
            self.end_headers()
            return
        elif path == '/stub/icon.png':
            return self.send(200, open(os.path.join(HERE, 'icon.png'), 'rb').read(), 'image/png')
        elif path.endswith('register_remote_push.php'):
            registrations[(form['package_name'], form['device_id'])] = form
            body = {'status': 0, 'count': len(registrations)}
        elif path.endswith('get_local_messages') and app:
            body = {'status': 0, 'messages': [m.get(form['lang'], m['en'])
                                              for m in app['messages'].get(form['countrycode'], [])]}
        elif path.endswith('cross_promotion.php'):
            referrers[(form['package_name'], form['device_id'])] = form['source']
            body = {'status': 0}
        elif path.endswith('/collect'):
            events.append(dict(query, **form))
            body = {}
        if body is None:
            code, body = 404, {'error': 'not found'}
        self.send(code, json.dumps(body).encode(), 'application/json')

    def send(self, code, data, kind):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
