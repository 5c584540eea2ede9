#!/usr/bin/env python3
"""Stand-in for the app's account server (register.php, login.php, forgot.php), which can't be
had here. Each page takes one form field, named like the page, holding a JSON object (email,
md5 password) and answers {"status": "true"|"false", "userId": n}. Users are kept while it runs.
No mail can be sent, so forgot.php prints the new password here.

Run: python3 stubs/account_server.py PORT
"""
import hashlib
import json
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

users = {}  # email -> {"userId": n, "password": md5 of the password}


def answer(field, request):
    email = request.get("email")
    user = users.get(email)
    if field == "register":
        if user is not None:
            return False, 0
        users[email] = {"userId": len(users) + 1, "password": request.get("password")}
        return True, len(users)
    if field == "login":
        if user is not None and user["password"] == request.get("password"):
            return True, user["userId"]
        return False, 0
    if user is None:
        return False, 0
    password = secrets.token_hex(4)
    user["password"] = hashlib.md5(password.encode()).hexdigest()
    print(f"new password for {email}: {password}", flush=True)
    return True, user["userId"]


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        field = self.path.rsplit("/", 1)[-1].removesuffix(".php")
        if field not in ("register", "login", "forgot") or field not in form:
            self.send_error(404)
            return
        status, user_id = answer(field, json.loads(form[field][0]))
        body = json.dumps({"status": str(status).lower(), "userId": user_id}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
