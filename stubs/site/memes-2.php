[
  {"service": "hamster", "title": "Happy Cat", "search": "Happy-Cat", "icon": "http://www.quickmeme.com/Happy-Cat/01.png"},
  {"service": "hamster", "title": "Grumpy Dog", "search": "Grumpy-Dog", "icon": "http://www.quickmeme.com/Grumpy-Dog/01.png"},
  {"service": "hamster", "title": "Lazy Fox", "search": "Lazy-Fox", "icon": "http://www.quickmeme.com/Lazy-Fox/01.png"},
  {"service": "gallery", "title": "Not A Meme", "search": "Not-A-Meme", "icon": "http://www.quickmeme.com/Not-A-Meme/01.png"}
]
